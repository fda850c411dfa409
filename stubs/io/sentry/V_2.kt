// Stand-in for an obfuscated interface that R8 put in sentry's package (a deferred read);
// called members only.
package io.sentry

/**
 * Gives a value when asked.
 */
interface V_2 {
    fun f(): Any?
}
