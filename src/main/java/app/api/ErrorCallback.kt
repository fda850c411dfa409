package app.api

/**
 * An error callback that hands the message and code on to [callback]; taken with a body, it
 * drops the body.
 */
class ErrorCallback(val callback: Any?, val kind: Int) : (Any?, Any?) -> Any?, (Any?, Any?, Any?) -> Any? {
    override fun invoke(message: Any?, code: Any?): Any? = forwardError(callback, message, code, null)

    override fun invoke(message: Any?, code: Any?, body: Any?): Any? = forwardError(callback, message, code, body)
}
