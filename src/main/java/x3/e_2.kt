// Stand-in for library internals that R8 merged into one class (a font style reader, and the
// translation SDK's log); called members only. No job of the app reaches it.
package x3

import android.util.Log

/**
 * Reads the weight (w) and italic flag (y) of a font entry, by kind. The companion logs.
 */
open class e_2(@JvmField val kind: Int) {
    /** The font's weight, 400 when the entry does not say. */
    open fun w(font: Any?): Int = 400

    /** Whether the font is italic. */
    open fun y(font: Any?): Boolean = false

    companion object {
        @JvmStatic
        fun s(message: String) {
            Log.w("Phrase", message)
        }

        @JvmStatic
        fun z(priority: Int, message: String, error: Throwable?) {
            Log.println(priority, "Phrase", message)
        }
    }
}
