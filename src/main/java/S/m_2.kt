// Stand-in for a Compose runtime internal that R8 merged into the app's callbacks (the global
// snapshot state); called members only. No job of the app reaches it.
package S

/**
 * The snapshot system's shared state: its lock, the ids of the open snapshots and the next id.
 */
object m_2 {
    @JvmField
    val b = Any()

    @JvmField
    var c = k_2()

    @JvmField
    var d = 1
}
