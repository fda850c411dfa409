/*
 * Forwards okhttp3 onResponse and onFailure to the delegate; every kind branch makes the same
 * call, so the outcome never depends on kind.
 */
package app.api

import java.io.IOException

class DelegatingCallback(private val delegate: okhttp3.Callback, private val kind: Int) : okhttp3.Callback {

    @Throws(IOException::class)
    override fun onResponse(call: okhttp3.Call, response: okhttp3.Response) {
        when (kind) {
            0 -> delegate.onResponse(call, response)
            else -> delegate.onResponse(call, response)
        }
    }

    override fun onFailure(call: okhttp3.Call, e: IOException) {
        when (kind) {
            0 -> delegate.onFailure(call, e)
            else -> delegate.onFailure(call, e)
        }
    }
}
