package app.api

/**
 * An error callback that hands the message and code on to [callback]; taken with a body, it
 * drops the body. Kind 7 (a checkout's new-card form left incomplete) hands it on as a payment's
 * errors go: no title, then the message.
 */
class ErrorCallback(val callback: Any?, val kind: Int) : (Any?, Any?) -> Any?, (Any?, Any?, Any?) -> Any? {
    override fun invoke(message: Any?, code: Any?): Any? =
        if (kind == 7) forwardError(callback, null, message, null) else forwardError(callback, message, code, null)

    override fun invoke(message: Any?, code: Any?, body: Any?): Any? = forwardError(callback, message, code, body)
}
