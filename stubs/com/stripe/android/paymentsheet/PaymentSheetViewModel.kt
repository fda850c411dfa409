// Stand-in for an internal of the Stripe Android SDK (payment service, not rebuilt) that the app's
// shared dispatchers call; no served package holds it. Plain, with only the called members.
package com.stripe.android.paymentsheet

import com.stripe.android.payments.PaymentFlowResult

/** The payment sheet's state; it keeps the last flow result it was given. */
class PaymentSheetViewModel {
    var lastResult: PaymentFlowResult.Unvalidated? = null

    fun onPaymentFlowResult(result: PaymentFlowResult.Unvalidated) {
        lastResult = result
    }
}
