// Stand-in for an internal of the Stripe Android SDK (payment service, not rebuilt) that the app's
// shared dispatchers call; no served package holds it. Plain, with only the called members.
package com.stripe.android.stripe3ds2.views

import android.view.View

/** The 3-D Secure challenge screen; it is never started here. */
class ChallengeActivity {
    companion object {
        fun g0(button: ThreeDS2Button, activity: ChallengeActivity, view: View?) {}
    }
}
