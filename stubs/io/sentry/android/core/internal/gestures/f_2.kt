// Stand-in for an obfuscated class that R8 put in sentry's gestures package (the gesture
// listener, whose options the real one keeps private); called members only.
package io.sentry.android.core.internal.gestures

import io.sentry.ITransaction
import io.sentry.SentryOptions

/**
 * Listens to the user's gestures, reporting with [c].
 */
class f_2(@JvmField val c: SentryOptions) {
    /** The transaction of the gesture under way, or null. */
    @JvmField var e: ITransaction? = null
}
