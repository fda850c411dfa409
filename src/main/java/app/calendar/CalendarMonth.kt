// Stand-in for a class of the month-calendar view library (not served): a month page's data;
// called members only.
package app.calendar

import org.threeten.bp.YearMonth

/**
 * One page of a month: its weeks of days. A month with more weeks than a page holds is split over
 * [numberOfSameMonth] pages, this one being number [indexInSameMonth].
 */
class CalendarMonth(
    val yearMonth: YearMonth,
    val weekDays: List<List<CalendarDay>>,
    val indexInSameMonth: Int,
    val numberOfSameMonth: Int
)
