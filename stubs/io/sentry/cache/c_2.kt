// Stand-in for an obfuscated class that R8 put in sentry's cache package (an envelope cache on
// disk, whose options and charset the real one keeps protected); called members only.
package io.sentry.cache

import io.sentry.SentryOptions
import java.nio.charset.Charset

/**
 * Keeps envelopes in the cache dir of [c].
 */
open class c_2(@JvmField val c: SentryOptions) {
    companion object {
        /** The charset cached files are written in. */
        @JvmField
        val Y: Charset = Charsets.UTF_8
    }
}
