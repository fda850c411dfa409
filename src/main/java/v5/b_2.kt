// Stand-in for a translation SDK internal that R8 merged into the app's callbacks (the SDK instance); called
// members only. No job of the app reaches it.
package v5


/**
 * The translation SDK: h its locale, c its stored versions; a loads the update for a locale.
 */
open class b_2(@JvmField val h: Any?, @JvmField val c: Any?) {
    fun a(locale: a_2) {}

    /** A loaded translation version; c is its version name. */
    class Version(@JvmField val c: Any?)

    companion object {
        /** The SDK once set up, else null. */
        @JvmField var a: b_2? = null

        /** The version loaded now, else null. */
        @JvmField var c: Version? = null
    }
}
