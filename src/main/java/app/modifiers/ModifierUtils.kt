package app.modifiers

import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.semantics
import app.measure.LayoutModifier
import app.measure.MeasureResult
import app.measure.MeasureScope
import app.measure.Measurable
import app.unit.ConstraintUtils

/**
 * Modifier helpers.
 */
object ModifierUtils {
    /** Adds the semantics [properties] to [modifier], merging descendants when [mergeDescendants]. */
    fun semantics(modifier: Modifier, mergeDescendants: Boolean, properties: SemanticsPropertyReceiver.() -> Unit): Modifier =
        modifier.semantics(mergeDescendants, properties)

    /**
     * Measures measurable exactly as wide as modifier's minimum intrinsic width at the maximum
     * height of constraints.
     */
    fun measureWithContentConstraints(modifier: LayoutModifier, scope: MeasureScope, measurable: Measurable, constraints: Long): MeasureResult {
        val width = with(modifier) { scope.minIntrinsicWidth(measurable, ConstraintUtils.maxHeight(constraints)) }
        return measurable.measure(ConstraintUtils.fixedWidth(width))
    }
}
