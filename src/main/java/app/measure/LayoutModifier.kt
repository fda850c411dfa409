// Stand-in for a Compose ui internal that R8 merged into the app's code (a layout modifier); called members
// only. No job of the app reaches it.
package app.measure

import app.node.IntrinsicMeasurable

/**
 * Changes how its content is measured; the intrinsic sizes pass through unless overridden.
 */
interface LayoutModifier {
    fun MeasureScope.measure(measurable: Measurable, constraints: Long): MeasureResult

    fun MeasureScope.minIntrinsicWidth(measurable: IntrinsicMeasurable, height: Int): Int = measurable.minIntrinsicWidth(height)

    fun MeasureScope.maxIntrinsicWidth(measurable: IntrinsicMeasurable, height: Int): Int = measurable.maxIntrinsicWidth(height)

    fun MeasureScope.minIntrinsicHeight(measurable: IntrinsicMeasurable, width: Int): Int = measurable.minIntrinsicHeight(width)

    fun MeasureScope.maxIntrinsicHeight(measurable: IntrinsicMeasurable, width: Int): Int = measurable.maxIntrinsicHeight(width)
}
