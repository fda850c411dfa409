// Stand-in for a Compose layout internal that R8 merged into the app's callbacks (a modifier's inspector info); called
// members only. No job of the app reaches it.
package A

/**
 * What the layout inspector shows of a size modifier: its kind and its [value].
 */
class g_2(val kind: Int, val value: Any?) : (Any?) -> Unit {
    override fun invoke(info: Any?) {}
}
