// Stand-in for a Compose runtime internal that R8 merged into the app's code (the mutation
// policies); called members only. No job of the app reaches it.
package runtime.snapshot

/**
 * [DEFAULT] treats equal values (==) as the same.
 */
object MessageCreator {
    val DEFAULT: GeoPosition = object : GeoPosition {
        override fun equivalent(a: Any?, b: Any?): Boolean = a == b
    }
}
