package app.ui.servers

import androidx.appcompat.widget.SearchView
import app.settings.TerritoryFilter
import io.ralbetia.padamvx.server_settings.ServerSettingsActivity

/**
 * The search bar of ServerSettingsActivity: filters its servers by the typed name.
 */
class ServerSearchListener(val target: ServerSettingsActivity) : SearchView.OnQueryTextListener {

    override fun onQueryTextSubmit(query: String?): Boolean = false

    override fun onQueryTextChange(newText: String?): Boolean {
        TerritoryFilter(target.serverAdapter, 2).filter(newText)
        return true
    }
}
