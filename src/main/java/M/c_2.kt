// Stand-in for a Compose runtime internal that R8 merged into the app's callbacks (a persistent map); called
// members only. No job of the app reaches it.
package M

/**
 * An unchanging map; [q] is the empty one.
 */
class c_2(@JvmField val map: Map<Any?, Any?>) {
    companion object {
        @JvmField val q: c_2 = c_2(emptyMap())
    }
}
