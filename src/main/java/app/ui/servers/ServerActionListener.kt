/*
 * Handles a server row's edit and delete clicks in the server settings screen. Edit opens the
 * activity's server dialog for that server. Delete shows a yes/no confirmation and passes the
 * server to a DeferredAction that runs on the positive answer.
 */
package app.ui.servers

import android.view.View
import app.clicks.DeferredAction
import io.ralbetia.padamvx.R
import io.ralbetia.padamvx.server_settings.ServerSettingsActivity
import servermodel.Server
import app.util.AppUtils

/**
 * Click listener for a server's edit (action 0) and delete (any other action) buttons.
 */
class ServerActionListener(val holder: ServerViewHolder, val server: Server, val actionId: Int) : View.OnClickListener {

    override fun onClick(view: View) {
        when (actionId) {
            0 -> {
                // Both branches cast the holder's listener to ServerSettingsActivity, so the
                // holder must be built with that activity as its callback.
                val activity = holder.listener as ServerSettingsActivity
                activity.showServerDialog(server)
            }

            else -> {
                val activity = holder.listener as ServerSettingsActivity
                val deleteText = "Are you sure you want to delete ${server.serverName} ?"
                AppUtils.showMessageDialog(
                    activity = activity,
                    bodyText = deleteText,
                    positiveText = activity.getString(R.string.yes),
                    negativeText = activity.getString(R.string.ACTION_NO),
                    positiveAction = DeferredAction(server, 13, activity)
                )
            }
        }
    }
}
