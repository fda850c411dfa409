// Stand-in for a class of the month-calendar view library (not served): what the month pages are
// built from; called members only.
package app.calendar

import org.threeten.bp.DayOfWeek
import org.threeten.bp.YearMonth

/**
 * The months from [startMonth] to [endMonth], weeks starting on [firstDayOfWeek], at most
 * [maxRowCount] weeks a page; with [hasBoundaries] each page holds one month only.
 */
class CalendarMonthConfig(
    val outDateStyle: OutDateStyle,
    val inDateStyle: InDateStyle,
    val maxRowCount: Int,
    val startMonth: YearMonth,
    val endMonth: YearMonth,
    val firstDayOfWeek: DayOfWeek,
    val hasBoundaries: Boolean
)
