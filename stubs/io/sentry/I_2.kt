// Stand-in for an obfuscated sentry type that no served package holds under this name: sentry's
// executor service (submit, schedule, close, isClosed); called members only.
package io.sentry

import java.util.concurrent.Future

interface I_2 {
    fun submit(runnable: Runnable): Future<*>

    /** Runs runnable after delayMillis. */
    fun q(runnable: Runnable, delayMillis: Long): Future<*>

    /** Shuts down, waiting up to timeoutMillis for pending tasks. */
    fun i(timeoutMillis: Long)

    /** Whether it is shut down. */
    fun d(): Boolean
}
