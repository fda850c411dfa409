package servermodel

/**
 * A backend server the app can talk to: its name and base URL.
 */
open class ServerEntry(val serverName: String, val baseUrl: String) {
    val name get() = serverName

    open fun url(): String = baseUrl
}
