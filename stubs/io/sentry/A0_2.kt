// Stand-in for an obfuscated sentry type that no served package holds under this name: the factory
// of the fire-and-forget sender of cached envelopes; called members only.
package io.sentry

import io.sentry.android.core.SentryAndroidOptions

interface A0_2 {
    /** The sender of the envelopes cached in options' directory, or null when there is none. */
    fun R(hub: IHub, options: SentryAndroidOptions): z0_2?

    companion object {
        /** Whether path names a directory; an empty one is logged. */
        @JvmStatic
        fun J(path: String, logger: ILogger): Boolean {
            if (path.isEmpty()) {
                logger.log(SentryLevel.INFO, "No cached dir path is defined in options.")
                return false
            }
            return true
        }
    }
}
