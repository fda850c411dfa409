// Stand-in for Compose animation's default animation spec (not on the class path); called members
// only. No job of the app reaches it.
package transitions

/**
 * The spec an enter or exit change uses when it names none.
 */
object TransitionDefaults {
    /** A spring of default stiffness, as the durations and damping it stands for. */
    val defaultSpec: Any = VisibilityTransition.Spec(dampingRatio = 1f, stiffness = 400f)
}
