package app.core

/**
 * The request sender under the name the request jobs use for it.
 */
typealias ApiClient = L3.RequestBuilder
