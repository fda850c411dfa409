/*
 * Pairs a metric-affecting span with the start and end offsets it covers.
 */
package app.text.locale

import android.text.style.MetricAffectingSpan

data class SpanRange(
    val span: MetricAffectingSpan,
    val start: Int,
    val end: Int
)
