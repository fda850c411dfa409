/*
 * Fills a date picker's month header each time the calendar binds a month. It builds a title from
 * the bound month or from the visible week range, styles the title, and then shows or hides the
 * previous and next arrows. The arrows follow the calendar's first visible month rather than the
 * bound month, and they hide at the firstMonth and lastMonth bounds.
 */
package app.calendar

import io.ralbetia.padamvx.R
import functions.Callback
import datepicker.DatePickerView
import app.util.AppUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.kizitonwose.calendarview.CalendarView
import org.threeten.bp.YearMonth
import app.collections.CollectionUtils
import textstyle.TextStyler
import java.util.Locale

internal class MonthHeaderBinder(
    private val holder: DatePickerView,
    private val firstMonth: YearMonth?,
    private val lastMonth: YearMonth?,
) : Callback<CalendarMonth> {

    override fun invoke(calendarMonth: CalendarMonth) {
        val rides = holder.containerView.findViewById<CalendarView>(R.id.bicalendar_calendar_view)
        val itemCount = rides.maxRowCount
        val formatter = holder.monthTitleFormatter
        // Six rows means the whole month is on screen, so the title is just the month. Fewer rows
        // means a week view, where the title comes from the first day of the first week and the
        // last day of the last week.
        val (year, formattedDate) = if (itemCount == 6) {
            calendarMonth.yearMonth.let { Pair(it.year.toString(), formatter.format(it)) }
        } else {
            val firstDate = CollectionUtils.first(CollectionUtils.first(calendarMonth.weekDays)).date
            val lastDate = CollectionUtils.last(CollectionUtils.last(calendarMonth.weekDays)).date
            if (YearMonth.from(firstDate) == YearMonth.from(lastDate)) {
                Pair(
                    YearMonth.from(firstDate).year.toString(),
                    formatter.format(firstDate)
                )
            } else {
                // When the visible days cross a month boundary, both ends are formatted and joined
                // with " - ". The year part holds two years only when the days also cross a year
                // boundary.
                Pair(
                    if (firstDate.year == lastDate.year) YearMonth.from(firstDate).year.toString()
                    else "${YearMonth.from(firstDate).year} - ${YearMonth.from(lastDate).year}",
                    "${formatter.format(firstDate)} - ${formatter.format(lastDate)}"
                )
            }
        }

        // The first character is title-cased with the default locale, so a month name that the
        // formatter gives in lower case starts with a capital.
        val header = "$formattedDate $year".replaceFirstChar {
            if (it.isLowerCase()) it.titlecase(Locale.getDefault()) else it.toString()
        }
        holder.containerView.findViewById<TextView>(R.id.tv_month_title).text = header
        AppUtils.setBold(holder.containerView.findViewById<TextView>(R.id.tv_month_title))
        TextStyler.setTextAppearance(
            holder.containerView.findViewById<TextView>(R.id.tv_month_title),
            2131034886
        )

        // If no month is visible yet, both arrows stay as they were. A null firstMonth or
        // lastMonth never matches, so that arrow stays visible.
        rides.findFirstVisibleMonth()?.let { month ->
            val yearMonth = month.yearMonth
            if (yearMonth == firstMonth) {
                holder.containerView.findViewById<ImageView>(R.id.bicalendar_calendar_month_header_previous)
                    .setVisibility(View.INVISIBLE)
            } else {
                holder.containerView.findViewById<ImageView>(R.id.bicalendar_calendar_month_header_previous)
                    .setVisibility(View.VISIBLE)
                holder.containerView.findViewById<ImageView>(R.id.bicalendar_calendar_month_header_previous)
                    .setOnClickListener(
                        MonthNavigationClickListener(holder, month, 0)
                    )
            }
            if (yearMonth == lastMonth) {
                holder.containerView.findViewById<ImageView>(R.id.bicalendar_calendar_month_header_next)
                    .setVisibility(View.INVISIBLE)
            } else {
                holder.containerView.findViewById<ImageView>(R.id.bicalendar_calendar_month_header_next)
                    .setVisibility(View.VISIBLE)
                holder.containerView.findViewById<ImageView>(R.id.bicalendar_calendar_month_header_next)
                    .setOnClickListener(
                        MonthNavigationClickListener(holder, month, 1)
                    )
            }
        }
    }
}
