// Stand-in for the Stripe Android SDK (payment service, not rebuilt): the callback of a result.
package com.stripe.android

/**
 * Receives the result of a Stripe call, or the error that stopped it.
 */
interface ApiResultCallback<in ResultType> {
    fun onSuccess(result: ResultType)

    fun onError(e: Exception)
}
