// Stand-in for emoji2's FontRequestEmojiCompatConfig.FontRequestMetadataLoader (package-private, so
// unreachable): the loader that fetches the emoji font from a font provider. No part of the app
// builds one; called members only.
package androidx.emoji2.text

import android.content.Context
import androidx.core.provider.FontRequest
import androidx.core.provider.FontsContractCompat

/** Fetches the emoji font described by [request] and reports the result to [h]. */
class o_2(
    /** The context fonts are fetched with. */
    @JvmField val a: Context,
    private val request: FontRequest
) {
    /** The lock guarding [h]. */
    @JvmField val d = Any()

    /** The callback waiting for the metadata, until the load is cleaned up. */
    @JvmField var h: EmojiCompat.MetadataRepoLoaderCallback? = null

    /** Asks the font provider for the font; throws if it answers with no font. */
    fun d(): FontsContractCompat.FontInfo {
        val result = FontsContractCompat.fetchFonts(a, null, request)
        if (result.statusCode != FontsContractCompat.FontFamilyResult.STATUS_OK) {
            throw RuntimeException("fetchFonts failed (${result.statusCode})")
        }
        val fonts = result.fonts
        if (fonts == null || fonts.isEmpty()) {
            throw RuntimeException("fetchFonts failed (empty result)")
        }
        return fonts[0]
    }

    /** Ends the load: the callback is dropped. */
    fun b() {
        synchronized(d) {
            h = null
        }
    }
}
