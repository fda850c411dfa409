package app.functions

/**
 * A callback that receives one value.
 */
typealias Callback = (Any?) -> Any?

/**
 * A callback that receives an error message, a code and an optional JSON body.
 */
typealias ErrorCallback = (Any?, Any?, Any?) -> Any?

/**
 * A deferred piece of work.
 */
typealias Action = () -> Any?

/**
 * A callback that receives two values.
 */
typealias BinaryAction = (Any?, Any?) -> Unit
