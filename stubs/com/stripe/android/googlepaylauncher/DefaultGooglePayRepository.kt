// Stand-in for an internal of the Stripe Android SDK (payment service, not rebuilt) that the app's
// shared dispatchers call; no served package holds it. Plain, with only the called members.
package com.stripe.android.googlepaylauncher

/** Asks Google Pay whether it is ready; no such service runs here. */
class DefaultGooglePayRepository {
    companion object {
        fun a(repository: DefaultGooglePayRepository, state: Any?, task: Any?) {}
    }
}
