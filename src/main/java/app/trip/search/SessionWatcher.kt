package app.trip.search

import app.registry.ServiceLocator
import servermodel.ServerEntry
import servermodel.ServerList

/**
 * The servers the app knows, and the one in use, for the user's session.
 */
class SessionWatcher(val session: SessionManager) {
    @get:JvmName("serverList")
    val servers get() = getServers()

    val currentServer: ServerEntry get() = ServiceLocator.server

    /** The app's own server and the ones the user added. */
    var forms: ServerList? = ServerList(listOf(ServiceLocator.defaultServer), ServiceLocator.userStorage)

    fun getServers(): ArrayList<ServerEntry> {
        val list = ArrayList<ServerEntry>()
        forms?.let {
            list.addAll(it.items)
            list.addAll(it.extras)
        }
        return list
    }

    fun getSelectedServer() = currentServer

    /**
     * Makes the server the one in use, and stores it (SERVER_URL, SERVER_NAME) for the next starts.
     */
    fun selectServer(server: ServerEntry) {
        ServiceLocator.userStorage.edit()
            .putString("SERVER_URL", server.url())
            .putString("SERVER_NAME", server.name)
            .apply()
        ServiceLocator.server = server
    }
}
