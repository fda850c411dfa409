package tasks

/**
 * Runs a callback with a value when posted to a handler; kind 0 passes the value as it is.
 */
class CallbackRunnable(val callback: (Any?) -> Any?, val kind: Int, val value: Any?) : Runnable {
    override fun run() {
        callback.invoke(value)
    }
}
