// Stand-in for a Compose runtime internal that R8 merged into the app's callbacks (a scope that
// observes state changes); called members only. No job of the app reaches it.
package app.scopes

/** A scope told of each [pending] change through [onChanged]. */
class ObservedScope(private val callback: (Any?) -> Unit) {
    val pending = LinkedHashSet<Any?>()

    fun onChanged(item: Any?) = callback.invoke(item)
}
