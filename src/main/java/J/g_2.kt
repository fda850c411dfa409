// Stand-in for a Compose runtime internal that R8 merged into the app's callbacks (a mutable vector); called
// members only. No job of the app reaches it.
package J


/**
 * A growable array: c holds the items, q how many are used.
 */
open class g_2 {
    @JvmField var c: Array<Any?> = arrayOfNulls(16)
    @JvmField var q: Int = 0
}
