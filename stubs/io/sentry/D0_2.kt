// Stand-in holder for a private value of sentry's Sentry class (7.14.0): the time its classes were
// loaded, less five minutes. Files in the profiling traces folder older than this are left from
// earlier runs.
package io.sentry

import java.util.concurrent.TimeUnit

/** Holds [e], the age limit of leftover trace files, in epoch milliseconds. */
object D0_2 {
    @JvmField
    val e: Long = System.currentTimeMillis() - TimeUnit.MINUTES.toMillis(5)
}
