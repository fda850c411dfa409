// Stand-in for a Compose ui internal that R8 merged into the app's code (a match on one pointer
// id); called members only. No job of the app reaches it.
package pointer

/**
 * True for the pointer id [id].
 */
class PointerIdPredicate(val id: Long) : (Any?) -> Boolean {
    override fun invoke(pointerId: Any?): Boolean = pointerId == id
}
