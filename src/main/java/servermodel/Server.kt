package servermodel

/**
 * A server given by its base URL alone.
 */
class Server(serverName: String, baseUrl: String) : ServerEntry(serverName, baseUrl)
