// Stand-in for a Compose runtime internal that R8 merged into the app's callbacks (a snapshot);
// called members only. No job of the app reaches it.
package S

/**
 * A snapshot of state, known by its id.
 */
open class g_2(val id: Int, val invalid: k_2) {
    /** The snapshot's id. */
    fun b(): Int = id
}
