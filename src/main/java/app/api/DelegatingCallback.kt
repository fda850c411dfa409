package app.api

import java.io.IOException

/**
 * Both kinds forward every call unchanged to the delegate.
 */
class DelegatingCallback(private val delegate: Z8.j_2, private val kind: Int) : Z8.j_2 {

    @Throws(IOException::class)
    override fun g(call: Z8.D_2, response: Z8.H_2) {
        when (kind) {
            0 -> delegate.g(call, response)
            else -> delegate.g(call, response)
        }
    }

    override fun j(call: Z8.D_2, e: IOException) {
        when (kind) {
            0 -> delegate.j(call, e)
            else -> delegate.j(call, e)
        }
    }
}
