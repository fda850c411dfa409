// Stand-in for an obfuscated library interface that R8 merged into the app (a language source);
// called members only. No job of the app reaches it.
package T4

/**
 * Gives a language code.
 */
interface p_2 {
    /** The language code, such as "en" or "zh-TW". */
    fun getLanguage(): String
}
