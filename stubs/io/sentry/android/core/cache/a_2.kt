// Stand-in for an obfuscated class that R8 put in sentry-android's cache package (the Android
// envelope cache); called members only.
package io.sentry.android.core.cache

import io.sentry.SentryOptions
import io.sentry.cache.c_2

/**
 * The envelope cache of the Android SDK.
 */
class a_2(options: SentryOptions) : c_2(options)
