/*
 * Binds server entries into rows of the server settings list and wires each row's buttons to
 * ServerActionListener and ServerSwitchListener. The adapter keeps a full copy of the servers and
 * a filtered copy, and only the filtered one is counted and bound. The filter from getFilter is
 * handed this adapter to work on. Environment entries get the environment spinner with no edit or
 * delete. Plain servers get edit and delete unless they match the profile source's selected server
 * by name.
 */
package app.ui.servers

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Filter
import android.widget.Filterable
import androidx.appcompat.widget.C0
import androidx.recyclerview.widget.RecyclerView
import compat.ColorStateListCompat as SyncStatus
import app.contacts.ClickHandler
import io.ralbetia.padamvx.R
import app.registry.ServiceLocator
import servermodel.EnvironmentServer
import servermodel.Server
import servermodel.ServerEntry
import servermodel.ServerEnvironment
import app.settings.TerritoryFilter
import app.util.AppUtils

/**
 * Adapter for RecyclerView
 */
class ServerListAdapter(
    val context: Context,
    val listener: ServerSelectionCallback,
    servers: ArrayList<ServerEntry>
) : RecyclerView.Adapter<ServerViewHolder>(), Filterable {

    /**
     * Both lists are new copies, so changes to the caller's list, or to either of these, do not
     * reach the others.
     */
    var serverList: ArrayList<ServerEntry> = ArrayList(servers)
    var filteredServerList: ArrayList<ServerEntry> = ArrayList(serverList)

    override fun getItemCount() = filteredServerList.size

    override fun getFilter(): Filter = TerritoryFilter(this, 2)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ServerViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_server_settings, parent, false)
        return ServerViewHolder(view, listener)
    }

    override fun onBindViewHolder(holder: ServerViewHolder, position: Int) {
        val server = filteredServerList[position]
        if (server is EnvironmentServer) {
            holder.serverUrl = server.baseUrl
        }
        // RecyclerView reuses holders, so each bind rewrites what it touches; extra info and URL
        // text are hidden on every bind.
        holder.nameText.text = server.name
        holder.urlText.text = server.url()
        holder.extraInfoLayout.visibility = View.GONE
        holder.urlText.visibility = View.GONE
        holder.cardLayout.setOnClickListener(ClickHandler(17, holder))

        val environmentRow = holder.environmentRow
        if (server is EnvironmentServer) {
            environmentRow.visibility = View.VISIBLE
            holder.environmentOptions.apply {
                // Removing and then re-adding every value leaves exactly one copy of each
                // environment, however often a recycled holder is bound.
                ServerEnvironment.values().takeIf { it.isNotEmpty() }
                    ?.let { values -> removeAll(values.toList()) }
                ServerEnvironment.values().forEach { add(it) }
            }

            val arrayAdapter = ArrayAdapter(holder.view.context, R.layout.spinner_environment_item, holder.environmentOptions)

            holder.environmentSpinner.adapter = arrayAdapter
            // Index 0 is the first ServerEnvironment constant, since the list was just filled in
            // values() order.
            holder.environmentSpinner.setSelection(0)
            holder.environmentSpinner.onItemSelectedListener = C0(4, holder)
            AppUtils.setGone(holder.deleteButton)
            AppUtils.setGone(holder.editButton)
        } else if (server is Server) {
            environmentRow.visibility = View.GONE
            // The server in use cannot be edited or deleted from the list, and name equality alone
            // decides which server that is.
            val currentName = ServiceLocator.getProfileSource().getSelectedServer().name
            if (server.serverName == currentName) {
                holder.styleTestButton()
                holder.styleSwitchOnButton()
                AppUtils.setGone(holder.deleteButton)
                AppUtils.setGone(holder.editButton)
                holder.testButton.text = "Current"
            } else {
                AppUtils.setVisible(holder.deleteButton)
                // ServerActionListener treats action 1 as delete confirmation and 0 as the edit
                // dialog.
                holder.deleteButton.setOnClickListener(ServerActionListener(holder, server, 1))
                AppUtils.setVisible(holder.editButton)
                holder.editButton.setOnClickListener(ServerActionListener(holder, server, 0))
            }
        }

        holder.testButton.text = "TEST"
        AppUtils.enable(holder.testButton)
        holder.testButton.backgroundTintList = SyncStatus.getColorStateList(holder.view.context, R.color.main)

        holder.switchOnButton.text = "SWITCH ON"
        holder.styleSwitchOnButton()
        // ServerSwitchListener treats type 0 as the health check and 1 as the switch-on
        // confirmation.
        holder.testButton.setOnClickListener(ServerSwitchListener(holder, server, 0))
        holder.switchOnButton.setOnClickListener(ServerSwitchListener(holder, server, 1))

        val currentServer = filteredServerList[position].name == ServiceLocator.getProfileSource()
            .getSelectedServer().name

        // Badge and check icon mark the current server for both entry kinds, while the edit and
        // delete hiding above applies only to Server.
        if (currentServer) {
            holder.currentBadge.visibility = View.VISIBLE
            holder.currentIcon.visibility = View.VISIBLE
        } else {
            holder.currentBadge.visibility = View.GONE
            holder.currentIcon.visibility = View.GONE
        }
    }
}
