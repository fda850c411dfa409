// Stand-in for a Compose runtime internal that R8 merged into the app's code (the slot table's
// empty marker); called members only. No job of the app reaches it.
package runtime.snapshot

object Slots {
    /** What a slot holds before anything is remembered in it. */
    val EMPTY = Any()
}
