// Stand-in for a Compose runtime internal that R8 merged into the app's code (an identity set of
// observed reads); called members only. No job of the app reaches it.
package tracking

/**
 * The values read while a scope was observed, each kept once.
 */
class TrackingSet {
    val values: MutableSet<Any?> = HashSet()

    fun add(value: Any?): Boolean = values.add(value)
}
