// Stand-in for an internal of the Stripe Android SDK (payment service, not rebuilt) that the app's
// shared dispatchers call; no served package holds it. Plain, with only the called members.
package com.stripe.android.stripe3ds2.views

import android.content.Context
import android.widget.FrameLayout

/** The challenge's web zone; it keeps the last form data submitted. */
class ChallengeZoneWebView(context: Context) : FrameLayout(context) {
    var submittedData: String? = null

    companion object {
        fun a(view: ChallengeZoneWebView, data: String) {
            view.submittedData = data
        }
    }
}
