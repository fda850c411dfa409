package app.api

/**
 * An error callback (message, code, body) that hands the error on to [callback], which takes
 * either the message and code or all three.
 */
class CodedErrorForwarder(val callback: Any?, val kind: Int) : (Any?, Any?, Any?) -> Any? {
    override fun invoke(message: Any?, code: Any?, body: Any?): Any? = forwardError(callback, message, code, body)
}

/**
 * Calls an error callback with as many of message, code and body as it takes.
 */
@Suppress("UNCHECKED_CAST")
fun forwardError(callback: Any?, message: Any?, code: Any?, body: Any?): Any? = when (callback) {
    is Function3<*, *, *, *> -> (callback as (Any?, Any?, Any?) -> Any?)(message, code, body)
    is Function2<*, *, *> -> (callback as (Any?, Any?) -> Any?)(message, code)
    else -> Unit
}
