// Stand-in for sentry's ANRWatchDog (7.14.0; package-private, so unreachable): the state its main
// thread tick updates. No part of the app builds one; called members only.
package io.sentry.android.core

import java.util.concurrent.atomic.AtomicBoolean

/** The watchdog's state: [Z] the last time the main thread answered, [v1] whether an ANR was reported. */
class a_2 {
    @JvmField var Z = 0L
    @JvmField val v1 = AtomicBoolean(false)
}
