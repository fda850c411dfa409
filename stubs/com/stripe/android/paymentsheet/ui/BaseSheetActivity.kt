// Stand-in for an internal of the Stripe Android SDK (payment service, not rebuilt) that the app's
// shared dispatchers call; no served package holds it. Plain, with only the called members.
package com.stripe.android.paymentsheet.ui

/** The payment sheet screens' base; they are never started here. */
open class BaseSheetActivity {
    companion object {
        fun g0(activity: BaseSheetActivity) {}
    }
}
