// Stand-in for a kotlinx.coroutines internal that R8 merged into the app's callbacks (a conflated channel); called
// members only. No job of the app reaches it.
package R8


/**
 * A channel that keeps only the latest value.
 */
open class n_2 : j_2 {
    @JvmField var latest: Any? = null

    override fun l(value: Any?): Any? {
        latest = value
        return Unit
    }
}
