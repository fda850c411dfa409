// Stand-in for a Compose ui internal that R8 merged into the app's code (a measurable child); called members
// only. No job of the app reaches it.
package app.measure

import app.node.IntrinsicMeasurable

/**
 * A child that can be measured under packed constraints (see app.unit.ConstraintUtils).
 */
interface Measurable : IntrinsicMeasurable {
    fun measure(constraints: Long): MeasureResult
}
