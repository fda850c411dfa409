// Stand-in for the activity callbacks of sentry's SentryPerformanceProvider (7.14.0), whose fields
// are private: x holds the provider's application (d) and its registered callbacks (q). No part of
// the app builds one; called members only.
package io.sentry.android.core

import android.app.Application

/** The performance provider's callbacks, with the provider's state in [x]. */
class W_2(@JvmField val x: Provider) {
    /** The provider's application and the callbacks it registered there. */
    class Provider {
        @JvmField var d: Application? = null
        @JvmField var q: Application.ActivityLifecycleCallbacks? = null
    }
}
