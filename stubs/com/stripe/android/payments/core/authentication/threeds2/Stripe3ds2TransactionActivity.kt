// Stand-in for an internal of the Stripe Android SDK (payment service, not rebuilt) that the app's
// shared dispatchers call; no served package holds it. Plain, with only the called members.
package com.stripe.android.payments.core.authentication.threeds2

import com.stripe.android.payments.PaymentFlowResult

/** The 3-D Secure screen; it is never started here. */
class Stripe3ds2TransactionActivity {
    companion object {
        fun g0(activity: Stripe3ds2TransactionActivity, result: PaymentFlowResult.Unvalidated) {}
    }
}
