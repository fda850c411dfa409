package app.callback

/**
 * The response parser, under the name the search code uses for it.
 */
typealias ResultListener = ResponseHandler
