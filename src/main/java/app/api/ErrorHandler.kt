package app.api

/**
 * The error callback of a request: hands (message, code, body) on to [callback]. A callback that
 * takes one value is a success callback standing in for both outcomes (kind 1: the personal
 * equipments of the home map); it gets an empty result, so the screen goes on without the data.
 */
class ErrorHandler(val callback: Any?, val kind: Int) : (Any?, Any?, Any?) -> Any? {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(message: Any?, code: Any?, body: Any?): Any? =
        if (callback is Function1<*, *>) (callback as (Any?) -> Any?)(HashMap<String, Any?>())
        else forwardError(callback, message, code, body)
}
