// Stand-in for a kotlinx.coroutines internal that R8 merged into the app's callbacks (a channel); called
// members only. No job of the app reaches it.
package R8


/**
 * A channel; l offers a value without waiting.
 */
interface j_2 {
    fun l(value: Any?): Any?
}
