// Stand-in for a Compose ui-graphics internal that R8 merged into the app's callbacks (the scope a graphics layer is set up in); called
// members only. No job of the app reaches it.
package Z


/**
 * Receives a graphics layer's properties.
 */
open class s_2 {
    @JvmField var c: Float = 1f
    @JvmField var d: Float = 1f
    @JvmField var q: Float = 1f
    @JvmField var x: Float = 0f
    @JvmField var y: Float = 0f
    @JvmField var X: Float = 0f
    @JvmField var Y: Float = 0f
    @JvmField var Z: Float = 0f
    @JvmField var v1: Float = 0f
    @JvmField var w1: Float = 8f
    @JvmField var x1: Long = 0L
    @JvmField var y1: Any? = null
    @JvmField var z1: Boolean = false
}
