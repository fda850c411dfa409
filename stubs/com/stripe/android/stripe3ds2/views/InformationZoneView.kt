// Stand-in for an internal of the Stripe Android SDK (payment service, not rebuilt) that the app's
// shared dispatchers call; no served package holds it. Plain, with only the called members.
package com.stripe.android.stripe3ds2.views

import android.view.View

/** The challenge's information zone. */
class InformationZoneView {
    companion object {
        fun b(view: View) {}
    }
}
