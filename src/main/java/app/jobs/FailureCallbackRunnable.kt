/*
 * Holds one failure report so it can be posted as a Runnable that passes error, code and body to
 * the callback.
 */
package app.jobs

import app.functions.ErrorCallback

import org.json.JSONObject

class FailureCallbackRunnable(
    @JvmField val failure: ErrorCallback, @JvmField val error: String, @JvmField val code: Int,
    @JvmField val body: JSONObject?
) : Runnable {
    override fun run() {
        failure.invoke(error, code, body)
    }
}
