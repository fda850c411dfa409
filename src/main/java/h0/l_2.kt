// Stand-in for a Compose ui internal that R8 merged into the app's callbacks (a pointer event handler coroutine); called
// members only. No job of the app reaches it.
package h0


/**
 * Waits for pointer events; q is the continuation waiting for the next one.
 */
open class l_2 {
    @JvmField var q: Any? = null
}
