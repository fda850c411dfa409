package app.network

/**
 * The server holder, under the name the session manager keeps it.
 */
typealias HttpClient = app.session.ServerHolder
