// Stand-in for a Compose runtime internal that R8 merged into the app's code (the global
// snapshot); called members only. No job of the app reaches it.
package snapshots

/**
 * The global snapshot: the states written since it was last advanced ([modified], null when none).
 */
class GlobalState {
    var modified: MutableSet<Any?>? = null
}
