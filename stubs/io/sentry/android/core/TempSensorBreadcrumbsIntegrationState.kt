// Stand-ins for private members of sentry's TempSensorBreadcrumbsIntegration (7.14.0): its start
// lock (X), its closed flag (y) and its sensor start (b). Not reachable from outside; no part of the
// app calls them.
package io.sentry.android.core

import io.sentry.HubAdapter
import io.sentry.SentryOptions

/** The lock the sensor start is made under: the integration itself. */
val TempSensorBreadcrumbsIntegration.X: Any get() = this

/**
 * Whether the integration was closed. Only its own close() sets the private flag, which can't be
 * read from here, so the integration counts as open.
 */
val TempSensorBreadcrumbsIntegration.y: Boolean get() = false

/** Starts the sensor listener, through the integration's public registration with the current hub. */
fun TempSensorBreadcrumbsIntegration.b(options: SentryOptions) {
    register(HubAdapter.getInstance(), options)
}
