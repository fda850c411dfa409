package callbacks

/**
 * A callback handed one result (an address suggestion once it is complete, or null).
 */
typealias Callback = (Any?) -> Any?
