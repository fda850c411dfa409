package api

import app.api.forwardError

/**
 * The error callback of a request: hands (message, code, body) on to [callback].
 */
class ErrorCallback(val callback: Any?, val kind: Int) : (Any?, Any?, Any?) -> Any? {
    override fun invoke(message: Any?, code: Any?, body: Any?): Any? = forwardError(callback, message, code, body)
}
