// Stand-in for an internal of the Stripe Android SDK (payment service, not rebuilt) that the app's
// shared dispatchers call; no served package holds it. Plain, with only the called members.
package com.stripe.android.googlepaylauncher

import org.json.JSONObject

/** The Google Pay screen; it is never started here. */
class StripeGooglePayActivity {
    companion object {
        fun h0(activity: StripeGooglePayActivity, request: JSONObject, task: Any?) {}
    }
}
