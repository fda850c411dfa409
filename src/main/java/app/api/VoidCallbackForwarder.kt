package app.api

/**
 * A response callback that drops the answer and runs [callback] with no argument.
 */
class VoidCallbackForwarder(val callback: () -> Any?, val kind: Int) : (Any?) -> Any? {
    override fun invoke(response: Any?): Any? = callback()
}
