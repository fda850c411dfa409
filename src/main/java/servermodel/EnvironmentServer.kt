package servermodel

/**
 * A server that runs in several environments; its URL is the base URL's host under the chosen
 * environment's prefix.
 */
class EnvironmentServer(serverName: String, baseUrl: String, val environment: ServerEnvironment) :
    ServerEntry(serverName, baseUrl) {

    override fun url(): String = baseUrl.replaceFirst("://", "://" + environment.hostPrefix)
}
