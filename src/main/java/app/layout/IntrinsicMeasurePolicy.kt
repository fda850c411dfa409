/*
 * A layout modifier that fixes its content's width to the content's minimum intrinsic width at the
 * largest height the constraints allow. Measuring goes through ModifierUtils with those content
 * constraints. The max intrinsic width query also returns the minimum, so both width queries agree
 * with the measured width. Height queries are passed straight through.
 */
package app.layout

import android.support.v4.media.session.a_2
import app.measure.LayoutModifier
import app.measure.Measurable
import app.measure.MeasureResult
import app.measure.MeasureScope
import app.modifiers.ModifierUtils
import app.node.IntrinsicMeasurable
import app.unit.ConstraintUtils

internal object IntrinsicMeasurePolicy : LayoutModifier {
    // Constraints for the content, built from its intrinsic size at the maximum available height.
    fun MeasureScope.calculateContentConstraints(measurable: Measurable, constraints: Long): Long =
        ConstraintUtils.fixedWidth(measurable.minIntrinsicWidth(ConstraintUtils.maxHeight(constraints)))

    /**
     * The minimum is reported on purpose, matching the fixed width used when measuring.
     */
    override fun MeasureScope.maxIntrinsicWidth(measurable: IntrinsicMeasurable, height: Int): Int {
        return measurable.minIntrinsicWidth(height)
    }

    override fun MeasureScope.minIntrinsicWidth(measurable: IntrinsicMeasurable, height: Int): Int {
        return measurable.minIntrinsicWidth(height)
    }

    /**
     * ModifierUtils gets this object, so it can call calculateContentConstraints.
     */
    override fun MeasureScope.measure(measurable: Measurable, constraints: Long): MeasureResult =
        ModifierUtils.measureWithContentConstraints(this@IntrinsicMeasurePolicy, this, measurable, constraints)

    override fun MeasureScope.minIntrinsicHeight(measurable: IntrinsicMeasurable, width: Int): Int {
        return measurable.minIntrinsicHeight(width)
    }

    override fun MeasureScope.maxIntrinsicHeight(measurable: IntrinsicMeasurable, width: Int): Int {
        return measurable.maxIntrinsicHeight(width)
    }
}
