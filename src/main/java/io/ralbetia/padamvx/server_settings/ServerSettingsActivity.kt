/*
 * Lists the servers held by the profile source, with a search bar and an add button, and opens a
 * dialog to add or edit a single server. onCreate must run first: it inflates the layout, sets the
 * subtitle count, tints the search bar and builds serverAdapter from the profile source's server
 * list. The dialog hands its positive button to a TerritoryClickListener, together with this
 * activity, the server being edited (or null) and the open dialog.
 */
package io.ralbetia.padamvx.server_settings

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.appcompat.app.AlertDialog
import app.screen.BaseActivity
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.floatingactionbutton.FloatingActionButton
import app.contacts.ClickHandler
import io.ralbetia.padamvx.R
import servermodel.Server
import app.registry.ServiceLocator
import app.ui.servers.ServerListAdapter
import app.ui.servers.ServerSearchListener
import app.ui.servers.ServerSelectionCallback
import app.settings.TerritoryClickListener

class ServerSettingsActivity : BaseActivity(isTopLevel = false),
    ServerSelectionCallback {
    /**
     * Set in onCreate; reading it before then throws UninitializedPropertyAccessException.
     */
    lateinit var serverAdapter: ServerListAdapter
    override val name: String?
        get() = "Activity_SERVER_SETTINGS"

    /**
     * Reads the profile source's server list when called, so the subtitle shows the count at that
     * moment: three servers give "3 servers", and none gives the empty message. The !! throws if
     * the activity has no support action bar.
     */
    fun updateSubtitle() {
        if (ServiceLocator.getProfileSource().getServers().isEmpty()) {
            supportActionBar!!.setSubtitle("There is no servers")
        } else {
            supportActionBar!!.setSubtitle(ServiceLocator.getProfileSource().getServers().size.toString() + " servers")
        }
    }

    fun showServerDialog(server: Server?) {
        val title = if (server != null) "Edit" else "Add"
        val valueWrapper = MaterialAlertDialogBuilder(this@ServerSettingsActivity)
        valueWrapper.setView(R.layout.dialog_single_input_tariff_values)
        // No listener is given to the builder. A listener is set on the button itself after
        // show(), so a click runs that listener instead of the builder's default handler, which
        // would dismiss the dialog.
        valueWrapper.setPositiveButton(title, null)
        valueWrapper.setNegativeButton("Cancel", null)
        // show() inflates the dialog layout. getButton and the findViewById calls below therefore
        // have to come after it, since before it they return null.
        val dialog = valueWrapper.show()
        val button = dialog.getButton(AlertDialog.BUTTON_POSITIVE)
        (dialog.findViewById<View>(R.id.dialog_single_name_server) as TextView).text =
            "Server name"
        (dialog.findViewById<View>(R.id.dialog_single_url_server) as TextView).text =
            "Server URL"
        if (server != null) {
            (dialog.findViewById<View>(R.id.string_dialog_editText_1) as EditText).setText(
                server.name
            )
            (dialog.findViewById<View>(R.id.string_dialog_editText_2) as EditText).setText(
                server.url()
            )
        } else {
            (dialog.findViewById<View>(R.id.string_dialog_editText_1) as EditText).hint =
                "ex : Toto"
            (dialog.findViewById<View>(R.id.string_dialog_editText_2) as EditText).setText("https://")
        }
        button.setOnClickListener(
            TerritoryClickListener(
                this,
                server,
                dialog,
                2
            )
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings_server)
        updateSubtitle()

        // Reaches into the SearchView's own magnifier icon, close button and text field so they
        // can be turned white.
        val imgMag =
            (this.findViewById<View>(R.id.search_bar) as SearchView).findViewById<View>(R.id.search_mag_icon) as ImageView
        imgMag.setColorFilter(Color.WHITE)
        val imgClear =
            (this.findViewById<View>(R.id.search_bar) as SearchView).findViewById<View>(R.id.search_close_btn) as ImageView
        imgClear.setColorFilter(Color.WHITE)
        ((this.findViewById<View>(R.id.search_bar) as SearchView).findViewById<View>(R.id.search_src_text) as TextView).setTextColor(
            Color.WHITE
        )
        (this.findViewById<View>(R.id.search_bar) as SearchView).setOnQueryTextListener(
            ServerSearchListener(this)
        )
        val serverSettingsTitle = findViewById<TextView>(R.id.server_settings_title)
        // The current server's name is read only once here, so this title keeps that name until
        // onCreate runs again.
        serverSettingsTitle.text =
            "Current server : " + ServiceLocator.getProfileSource().currentServer.name
        // Setup servers list
        serverAdapter = ServerListAdapter(
            this,
            this,
            ServiceLocator.getProfileSource().servers
        )
        // Setup servers list
        (findViewById<View>(R.id.mobility_setting_usual_territory_list) as RecyclerView).removeAllViews()
        (findViewById<View>(R.id.mobility_setting_usual_territory_list) as RecyclerView).layoutManager =
            LinearLayoutManager(
                this,
                RecyclerView.VERTICAL,
                false
            )
        (findViewById<View>(R.id.mobility_setting_usual_territory_list) as RecyclerView).adapter =
            serverAdapter

        // Set the add server button
        val addServerButton: FloatingActionButton =
            findViewById(R.id.tariff_values_add_button)
        // Clicks on the add button go to a ClickHandler built with this activity.
        addServerButton.setOnClickListener(ClickHandler(16, this))
    }

    companion object {
        const val INITIAL_VALUE = 0
    }
}
