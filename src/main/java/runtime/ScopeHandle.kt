// Stand-in for a Compose runtime internal that R8 merged into the app's code (a recompose scope); called members
// only. No job of the app reaches it.
package runtime


/**
 * A recompose scope and the composition that owns it, if any.
 */
open class ScopeHandle(var owner: Owner? = null) {
    /** Invalidates scopes. */
    interface Owner {
        fun invalidate(scope: ScopeHandle, instance: Any?)
    }
}
