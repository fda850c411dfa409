// Stand-in for an internal of the Stripe Android SDK (payment service, not rebuilt) that the app's
// shared dispatchers call; no served package holds it. Plain, with only the called members.
package com.stripe.android.payments

import androidx.activity.result.ActivityResult

/** Opens a payment page in the browser; it is never started here. */
class StripeBrowserLauncherActivity {
    companion object {
        fun f0(activity: StripeBrowserLauncherActivity, result: ActivityResult) {}
    }
}
