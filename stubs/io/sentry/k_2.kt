// Stand-in for an obfuscated class that R8 put in sentry's package, which no served package holds:
// it takes L_2 values through g. No part of the app builds one; called member only.
package io.sentry

/** Keeps the last value given to [g]. */
class k_2 {
    @JvmField var last: L_2? = null

    fun g(value: L_2) {
        last = value
    }
}
