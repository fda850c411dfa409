/*
 * Handles a server row's test and switch-on clicks. Test relabels its button and sends a request
 * to the server's health check path through the shared API client, with holder-bound success and
 * failure callbacks wrapped in forwarders. Switch-on builds a new entry of the same kind from the
 * clicked one. For environment servers it takes the environment from the holder. It then asks for
 * confirmation, and on a yes a DeferredAction hands the entry to the settings activity.
 */
package app.ui.servers

import android.view.View
import app.api.ErrorCallback
import app.api.VoidCallbackForwarder
import app.callback.ResponseHandler
import app.clicks.DeferredAction
import compat.ColorStateListCompat as SyncStatus
import app.layout.MultiLambda
import io.ralbetia.padamvx.R
import io.ralbetia.padamvx.server_settings.ServerSettingsActivity
import listeners.ValueCallback
import app.registry.ServiceLocator
import servermodel.EnvironmentServer
import servermodel.Server
import servermodel.ServerEntry
import app.util.AppUtils

/**
 * Click listener for a server's test (type 0) and switch-on (any other type) buttons.
 */
class ServerSwitchListener(val holder: ServerViewHolder, val server: ServerEntry, val typeId: Int) : View.OnClickListener {

    override fun onClick(view: View) {
        when (typeId) {
            0 -> {
                val testButton = holder.testButton
                testButton.text = "TESTING..."
                // Leaves the button disabled while the request runs, then replaces
                // styleTestButton's orange tint with the main color.
                holder.styleTestButton()
                testButton.backgroundTintList = SyncStatus.getColorStateList(holder.view.context, R.color.main)

                val serverUrl = server.url()
                val onResult = ValueCallback(5, holder)
                val onFailure = MultiLambda(16, holder)
                // For a server URL X the request goes to X/healthchecks/checks/.
                val healthCheckUrl = serverUrl + "/healthchecks/checks/"
                val successForwarder = VoidCallbackForwarder(onResult, 0)
                val errorForwarder = ErrorCallback(onFailure, 1)
                // The check is a GET of the full URL, with the token of the server in use.
                ServiceLocator.ensureInitialized()
                ServiceLocator.api.client.getBuilder().sendRequest(
                    1,
                    healthCheckUrl,
                    null,
                    true,
                    null,
                    ResponseHandler(successForwarder, 2),
                    ErrorCallback(errorForwarder, 0)
                )
            }

            else -> {
                // when environmentRow is enabled, we can use the spinner to get server
                // to use.
                val serverToUse: ServerEntry? = if (server is EnvironmentServer) {
                    // set environment to the holder environment
                    val environment = holder.environment
                    // holder.environment is lateinit, so switch-on of an environment entry needs
                    // it assigned first, or reading it throws
                    // UninitializedPropertyAccessException.
                    EnvironmentServer(
                        server.serverName,
                        server.baseUrl,
                        environment
                    )
                } else if (server is Server) {
                    Server(server.serverName, server.baseUrl)
                } else null

                val selectedServer = serverToUse!!
                // As in ServerActionListener, the holder's listener must be the
                // ServerSettingsActivity.
                val activity = holder.listener as ServerSettingsActivity
                val dialogMessage = "Switch on ${selectedServer.url()} ?"
                AppUtils.showMessageDialog(activity = activity,
                    bodyText = dialogMessage,
                    positiveText = activity.getString(R.string.yes),
                    negativeText = activity.getString(R.string.ACTION_NO),
                    positiveAction = DeferredAction(selectedServer, 14, activity))
            }
        }
    }
}
