// Stand-in for a Compose ui internal that R8 merged into the app's callbacks (a modified layout
// wrapper); called members only. No job of the app reaches it.
package app.layout

/**
 * A wrapper of a layout node with its modifier and its measured size (width and height packed).
 */
open class MeasuredWrapper(val modifier: Any?) {
    var measuredSize: Long = 0L
}
