package app.util2

/**
 * A callback that receives one value.
 */
typealias Callback = (Any?) -> Any?
