// Stand-in for a Compose runtime internal that R8 merged into the app's code (the state mutation policies); called members
// only. No job of the app reaches it.
package runtime


/**
 * How a state decides that a new value is a change.
 */
object MutationPolicies {
    val STRUCTURAL: Any = Any()
    val NEVER_EQUAL: Any = Any()
    val REFERENTIAL: Any = Any()
}
