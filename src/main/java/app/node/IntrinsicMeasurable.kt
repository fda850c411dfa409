// Stand-in for a Compose ui internal that R8 merged into the app's code (a child's intrinsic sizes); called members
// only. No job of the app reaches it.
package app.node

/**
 * The sizes a child would take at a given height or width.
 */
interface IntrinsicMeasurable {
    fun minIntrinsicWidth(height: Int): Int

    fun maxIntrinsicWidth(height: Int): Int

    fun minIntrinsicHeight(width: Int): Int

    fun maxIntrinsicHeight(width: Int): Int
}
