// Stand-in for an internal of the Stripe Android SDK (payment service, not rebuilt) that the app's
// shared dispatchers call; no served package holds it. Plain, with only the called members.
package com.stripe.android.payments.core.authentication.threeds2

/** Hands a task's result on to the wrapped callback. */
class a_2(val callback: (Any?) -> Any?) {
    fun onSuccess(result: Any?) {
        callback.invoke(result)
    }
}
