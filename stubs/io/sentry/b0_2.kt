// Stand-in for an obfuscated class that R8 put in sentry's package (a reader of one JSON value);
// called members only.
package io.sentry

/**
 * Reads [value] as a number, a whole number or text.
 */
class b0_2(private val value: String) {
    /** The value as a number; NumberFormatException when it is none. */
    fun R(): Double = value.toDouble()

    /** The value as a whole number; NumberFormatException when it is none. */
    fun O(): Long = value.toLong()

    /** The value as text. */
    fun U(): String = value
}
