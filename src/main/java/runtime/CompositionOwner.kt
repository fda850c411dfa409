// Stand-in for a Compose runtime internal that R8 merged into the app's code (a composition); called members
// only. No job of the app reaches it.
package runtime


/**
 * A composition; records each state read while it composes.
 */
open class CompositionOwner {
    val reads: MutableSet<Any?> = HashSet()

    fun recordRead(value: Any?) {
        reads.add(value)
    }
}
