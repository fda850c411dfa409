package app.payment.flow

/**
 * A payment step's success callback: it receives the step's result.
 */
typealias Callback = (Any?) -> Any?

/**
 * A payment step's error callback: it receives the message and the code.
 */
typealias BinaryAction = (Any?, Any?) -> Any?
