package app.session

/**
 * The holder of the session token, under the name the registry implements.
 */
typealias SessionHolder = app.listener.TokenListener
