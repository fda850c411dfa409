// Stand-in for an obfuscated class that R8 put in sentry-android's package (the hint of an ANR
// that was reported); called members only.
package io.sentry.android.core

/**
 * A reported ANR; [x] is when it happened, in epoch milliseconds.
 */
class w_2(@JvmField val x: Long?)
