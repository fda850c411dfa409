// Stand-in for a Compose runtime internal that R8 merged into the app's callbacks (the composer's empty marker); called
// members only. No job of the app reaches it.
package I


/**
 * Holds the marker a composer returns when nothing is remembered yet.
 */
object i {
    @JvmField val a: Any = Any()
}
