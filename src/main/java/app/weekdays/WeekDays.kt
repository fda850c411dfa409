// Stand-in for a part of the month-calendar view library (not served): splits a month into weeks;
// called members only.
package app.weekdays

import app.calendar.CalendarDay
import app.calendar.OutDateStyle
import org.threeten.bp.DayOfWeek
import org.threeten.bp.YearMonth
import org.threeten.bp.temporal.WeekFields

object WeekDays {

    /**
     * The month's days in weeks starting on firstDayOfWeek. With generateInDates the first week is
     * filled with the previous month's last days (owner 1), else the days are cut in sevens from
     * the 1st. END_OF_ROW fills the last week with the next month's days (owner 3), END_OF_GRID
     * also adds weeks of them up to six.
     */
    fun generate(month: YearMonth, firstDayOfWeek: DayOfWeek, generateInDates: Boolean,
                 outDateStyle: OutDateStyle): List<List<CalendarDay>> {
        val days = (1..month.lengthOfMonth()).map { CalendarDay(month.atDay(it), 2) }
        val weeks: MutableList<List<CalendarDay>> = if (generateInDates) {
            val weekOfMonth = WeekFields.of(firstDayOfWeek, 1).weekOfMonth()
            val byWeek = days.groupBy { it.date.get(weekOfMonth) }.values.toMutableList()
            val firstWeek = byWeek.first()
            if (firstWeek.size < 7) {
                val previous = month.minusMonths(1)
                val inDates = (1..previous.lengthOfMonth()).toList().takeLast(7 - firstWeek.size)
                    .map { CalendarDay(previous.atDay(it), 1) }
                byWeek[0] = inDates + firstWeek
            }
            byWeek
        } else {
            days.chunked(7).toMutableList()
        }
        if (outDateStyle != OutDateStyle.NONE) {
            val lastWeek = weeks.last()
            if (lastWeek.size < 7) {
                val lastDate = lastWeek.last().date
                weeks[weeks.lastIndex] = lastWeek + (1..7 - lastWeek.size).map { CalendarDay(lastDate.plusDays(it.toLong()), 3) }
            }
            if (outDateStyle == OutDateStyle.END_OF_GRID) {
                while (weeks.size < 6) {
                    val lastDate = weeks.last().last().date
                    weeks.add((1..7).map { CalendarDay(lastDate.plusDays(it.toLong()), 3) })
                }
            }
        }
        return weeks
    }
}
