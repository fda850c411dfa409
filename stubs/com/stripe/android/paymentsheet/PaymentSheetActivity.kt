// Stand-in for an internal of the Stripe Android SDK (payment service, not rebuilt) that the app's
// shared dispatchers call; no served package holds it. Plain, with only the called members.
package com.stripe.android.paymentsheet

import com.stripe.android.googlepaylauncher.GooglePayLauncherResult

/** The payment sheet screen; it is never started here. */
class PaymentSheetActivity {
    companion object {
        fun p0(activity: PaymentSheetActivity, result: GooglePayLauncherResult) {}
    }
}
