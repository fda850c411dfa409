package app.server

/**
 * The server in use, under the name the registry keeps it.
 */
typealias ServerSetting = servermodel.ServerEntry
