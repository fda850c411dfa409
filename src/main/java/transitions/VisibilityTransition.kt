// Stand-in for Compose animation's visibility transition (not on the class path), which R8 merged
// into the app's callbacks; called members only. No job of the app reaches it.
package transitions

/**
 * The enter and exit changes of a content that appears and disappears; each may give the spec
 * its animation runs with.
 */
class VisibilityTransition {
    val enterChange = ChangeHolder()
    val exitChange = ChangeHolder()

    /** The change in force, if any. */
    class ChangeHolder {
        var value: Change? = null
    }

    /** One change and the spec of its animation. */
    class Change(val animationSpec: Any)

    /** A spring spec. */
    data class Spec(val dampingRatio: Float, val stiffness: Float)
}
