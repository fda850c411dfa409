// Stand-in for a Compose material internal that R8 merged into the app's callbacks (the theme
// colours); called members only. No job of the app reaches it.
package F

/**
 * The theme's colours, packed: [e] primary, [c] onSurface, [f] surface.
 */
class k_2(private val primary: Long, private val onSurface: Long, private val surface: Long) {
    fun e(): Long = primary

    fun c(): Long = onSurface

    fun f(): Long = surface
}
