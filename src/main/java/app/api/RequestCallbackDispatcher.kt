package app.api

/**
 * The error callback of a request: hands the message and code (and body) on to [callback].
 */
class RequestCallbackDispatcher(val callback: Any?, val kind: Int) : (Any?, Any?, Any?) -> Any? {
    override fun invoke(message: Any?, code: Any?, body: Any?): Any? = forwardError(callback, message, code, body)
}
