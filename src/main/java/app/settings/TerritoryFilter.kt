/*
 * One Filter serves three adapters, chosen by type: 0 filters a TerritoryAdapter, 1 a
 * CursorAdapter, and any other value a ServerListAdapter. Android's Filter runs performFiltering
 * off the main thread, and it builds FilterResults from source. publishResults then applies those
 * results to the adapter and its screen. Each branch casts source to its own adapter class, so
 * type and source must match.
 */
package app.settings

import android.database.Cursor
import android.view.View
import android.widget.Filter
import androidx.cursoradapter.widget.CursorAdapter
import androidx.recyclerview.widget.RecyclerView
import extensions.setGone
import app.ui.servers.ServerListAdapter
import extensions.disable
import extensions.setVisible
import app.settings2.Territory
import servermodel.ServerEntry
import io.ralbetia.ralbetia_android_design_system_module.pui2.puibutton.PUIButtonPrimary
import io.ralbetia.padamvx.R
import io.ralbetia.padamvx.userinfo.account.territory.TerritorySelectionActivity
import java.util.Locale

// type 0: territories, 1: cursor suggestions, otherwise: servers
internal class TerritoryFilter(var source: Any?, private val type: Int) : Filter() {

    /**
     * This leaves source null with type 1. It must be assigned before filtering, since the type-1
     * branches cast it to a non-null CursorAdapter.
     */
    constructor() : this(null, 1)

    /**
     * Only type 1 asks the cursor adapter to turn a result row into text; the other types keep
     * Filter's default.
     */
    override fun convertResultToString(resultValue: Any?): CharSequence {
        return when (type) {
            1 -> (source as CursorAdapter).convertToString(resultValue as Cursor)
            else -> super.convertResultToString(resultValue)
        }
    }

    override fun performFiltering(sequence: CharSequence?): Filter.FilterResults {
        when (type) {
            0 -> {
                // A null constraint becomes the text "null" here and is searched for as such.
                val query = sequence.toString()
                var filteredTerritories = ArrayList<Territory>()
                val adapter = source as TerritoryAdapter

                if (query.length == 0) {
                    filteredTerritories.clear()
                    filteredTerritories.addAll(TerritoryAdapter.withoutCurrentTerritory(adapter.territories))
                } else {
                    filteredTerritories = ArrayList()
                    for (territory in TerritoryAdapter.withoutCurrentTerritory(adapter.territories)) {
                        // This is a case-insensitive substring match on the area name or any tag,
                        // in the default locale. For example, query "par" keeps a territory named
                        // "Paris" or one tagged "parc".
                        if (territory.geography.areaName.lowercase(Locale.getDefault()).contains(query.lowercase(Locale.getDefault()))
                                || territory.tags.any { it.lowercase(Locale.getDefault()).contains(query.lowercase(Locale.getDefault())) }) {
                            filteredTerritories.add(territory)
                        }
                    }
                }

                val results = Filter.FilterResults()
                results.values = filteredTerritories
                // publishResults reads count to choose between showing the list and showing the
                // empty view.
                results.count = filteredTerritories.size
                return results
            }
            1 -> {
                val adapter = source as CursorAdapter
                // A null cursor is reported as zero results with no values, which publishResults
                // then leaves alone.
                val cursor = adapter.runQueryOnBackgroundThread(sequence)

                val results = Filter.FilterResults()
                if (cursor != null) {
                    results.count = cursor.count
                    results.values = cursor
                } else {
                    results.count = 0
                    results.values = null
                }
                return results
            }
            else -> {
                val query = sequence.toString()
                val adapter = source as ServerListAdapter
                val results = Filter.FilterResults()

                // count stays at its default here, because the server branch of publishResults
                // reads only values.
                if (query.length == 0) {
                    results.values = adapter.serverList
                } else {
                    val matchingServers = ArrayList<ServerEntry>()
                    for (server in adapter.serverList) {
                        // This is a prefix match under Locale.ROOT, unlike the substring match
                        // used for territories: "fr" keeps "France 2" but not "Africa".
                        if (server.name.lowercase(Locale.ROOT).startsWith(query.lowercase(Locale.ROOT))) {
                            matchingServers.add(server)
                        }
                    }
                    results.values = matchingServers
                }

                return results
            }
        }
    }

    override fun publishResults(sequence: CharSequence?, results: Filter.FilterResults?) {
        when (type) {
            0 -> {
                val adapter = source as TerritoryAdapter
                // The listener must be the TerritorySelectionActivity. With no matches, the list
                // is hidden, the empty view is shown and the validate button is disabled. The
                // other path restores the two views but does not touch the button's state.
                if (results!!.count == 0) {
                    val activity = adapter.listener as TerritorySelectionActivity
                    activity.findViewById<RecyclerView>(R.id.territoriesRecyclerView).setGone()
                    (activity.noTerritoriesView.value as View).visibility = View.VISIBLE
                    activity.findViewById<PUIButtonPrimary>(R.id.btn_validate_territory).disable()
                } else {
                    val activity = adapter.listener as TerritorySelectionActivity
                    (activity.noTerritoriesView.value as View).setGone()
                    activity.findViewById<RecyclerView>(R.id.territoriesRecyclerView).setVisible()
                }

                // territoryNames is held in a val, so its contents are replaced in place.
                adapter.territoryNames.clear()
                adapter.territoryNames.addAll(results.values as ArrayList<Territory>)
                adapter.notifyDataSetChanged()
            }
            1 -> {
                val adapter = source as CursorAdapter
                val oldCursor = adapter.cursor
                val values = results!!.values
                // The cursor is swapped only when a new cursor arrived that differs from the
                // current one.
                if (values != null && values !== oldCursor) {
                    adapter.changeCursor(values as Cursor)
                }
            }
            else -> {
                val values = results?.values
                val servers = values as ArrayList<ServerEntry>
                val adapter = source as ServerListAdapter
                // serverList stays whole, so each search starts from the full set.
                adapter.filteredServerList = servers
                adapter.notifyDataSetChanged()
            }
        }
    }
}
