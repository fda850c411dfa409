// Stand-in for an internal of the Stripe Android SDK (payment service, not rebuilt) that the app's
// shared dispatchers call; no served package holds it. Plain, with only the called members.
package com.stripe.android.googlepaylauncher

/** The Google Pay screen's state. */
class StripeGooglePayViewModel {
    class Factory {
        companion object {
            fun a(factory: Factory): Any? = factory
        }
    }
}
