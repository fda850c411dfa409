/*
 * Immutable value holder for three Int values and an optional String.
 */
package app.calendar.month

data class ViewConfig(
    val dayViewRes: Int, val monthHeaderRes: Int, val monthFooterRes: Int, val monthViewClass: String?
)
