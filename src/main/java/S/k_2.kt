// Stand-in for a Compose runtime internal that R8 merged into the app's callbacks (the set of
// snapshot ids); called members only. No job of the app reaches it.
package S

/**
 * An immutable set of snapshot ids.
 */
class k_2(val ids: Set<Int> = emptySet()) {
    /** This set with [id] in it. */
    fun g(id: Int): k_2 = k_2(ids + id)
}
