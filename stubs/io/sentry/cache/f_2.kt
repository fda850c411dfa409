// Stand-in for sentry's PersistingScopeObserver (7.14.0), whose options field is private: the
// scope observer writing the scope to the scope cache with the options in a. No part of the app
// builds one; called member only.
package io.sentry.cache

import io.sentry.SentryOptions

/** Persists the scope with the options [a]. */
class f_2(@JvmField val a: SentryOptions)
