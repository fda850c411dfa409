// Stand-in for a Compose ui internal that R8 merged into the app's callbacks (the snapshot state observer); called
// members only. No job of the app reaches it.
package H0


/**
 * Observes state reads: b paused, f its scope maps (the lock), h the current scope map, c the
 * executor that runs its change notifications.
 */
open class e_2 {
    @JvmField var b: Boolean = false
    @JvmField var f: Any? = null
    @JvmField var h: Any? = null
    @JvmField var c: Any? = null
}
