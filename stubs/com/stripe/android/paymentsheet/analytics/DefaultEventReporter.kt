// Stand-in for an internal of the Stripe Android SDK (payment service, not rebuilt) that the app's
// shared dispatchers call; no served package holds it. Plain, with only the called members.
package com.stripe.android.paymentsheet.analytics

import android.content.Context

/** Reports payment sheet events; nothing is sent here. */
class DefaultEventReporter {
    companion object {
        fun a(context: Context): Any? = context.applicationContext
    }
}
