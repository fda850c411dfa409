// Stand-in for a Compose ui-graphics internal that R8 merged into the app's callbacks (a graphics layer's properties); called
// members only. No job of the app reaches it.
package Z


/**
 * The properties a graphics layer is drawn with.
 */
open class v_2 {
    @JvmField var q: Float = 1f
    @JvmField var x: Float = 1f
    @JvmField var y: Float = 1f
    @JvmField var X: Float = 0f
    @JvmField var Y: Float = 0f
    @JvmField var Z_3: Float = 0f
    @JvmField var v1: Float = 0f
    @JvmField var w1: Float = 0f
    @JvmField var x1: Float = 0f
    @JvmField var y1: Float = 8f
    @JvmField var z1: Long = 0L
    @JvmField var A1: Any? = null
    @JvmField var B1: Boolean = false
}
