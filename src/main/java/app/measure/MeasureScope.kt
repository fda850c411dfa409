// Stand-in for a Compose ui internal that R8 merged into the app's code (a measure scope); called members
// only. No job of the app reaches it.
package app.measure

/**
 * The scope a layout measures in; [layout] gives its result.
 */
interface MeasureScope {
    fun layout(width: Int, height: Int): MeasureResult = MeasureResult(width, height)
}
