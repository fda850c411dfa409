// Stand-in for the month-calendar view library's CalendarView (com.kizitonwose.calendarview, not
// served): a plain view showing one month page at a time, its days drawn by the dayBinder; called
// members only, the month pages built by app.weekdays.WeekDays (app.calendar's CalendarMonth and
// CalendarDay). Scrolling moves from page to page at once, with no animation.
package com.kizitonwose.calendarview

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import app.calendar.CalendarDay
import app.calendar.CalendarMonth
import app.calendar.OutDateStyle
import app.weekdays.WeekDays
import com.kizitonwose.calendarview.ui.DayBinder
import com.kizitonwose.calendarview.ui.ViewContainer
import org.threeten.bp.DayOfWeek
import org.threeten.bp.LocalDate
import org.threeten.bp.YearMonth

class CalendarView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    /** Draws each day cell, created from dayViewResource (a plain TextView without one). */
    var dayBinder: DayBinder<ViewContainer>? = null

    /** The layout of a day cell; 0 for a plain TextView. */
    var dayViewResource: Int = 0

    /** Told of the month shown after each setup or scroll. */
    var monthScrollListener: ((CalendarMonth) -> Unit)? = null

    /** The weeks a page shows, 1 to 6; a month with more weeks goes on over further pages. */
    var maxRowCount: Int = 6
        set(value) {
            field = value.coerceIn(1, 6)
            notifyCalendarChanged()
        }

    private var startMonth: YearMonth? = null
    private var endMonth: YearMonth? = null
    private var firstDayOfWeek: DayOfWeek = DayOfWeek.MONDAY
    private var pages: List<CalendarMonth> = emptyList()
    private var pageIndex = 0

    init {
        orientation = VERTICAL
    }

    /** Shows the months from startMonth to endMonth, weeks starting on firstDayOfWeek; the first page first. */
    fun setup(startMonth: YearMonth, endMonth: YearMonth, firstDayOfWeek: DayOfWeek) {
        this.startMonth = startMonth
        this.endMonth = endMonth
        this.firstDayOfWeek = firstDayOfWeek
        pageIndex = 0
        notifyCalendarChanged()
    }

    fun findFirstVisibleMonth(): CalendarMonth? = pages.getOrNull(pageIndex)

    fun findLastVisibleMonth(): CalendarMonth? = findFirstVisibleMonth()

    fun findFirstVisibleDay(): CalendarDay? = findFirstVisibleMonth()?.weekDays?.flatten()?.firstOrNull { it.owner == 2 }

    fun findLastVisibleDay(): CalendarDay? = findFirstVisibleMonth()?.weekDays?.flatten()?.lastOrNull { it.owner == 2 }

    /** Shows the first page of month, if it is set up. */
    fun scrollToMonth(month: YearMonth) {
        val index = pages.indexOfFirst { it.yearMonth == month }
        if (index >= 0) showPage(index)
    }

    fun smoothScrollToMonth(month: YearMonth) = scrollToMonth(month)

    /** Shows the page holding date in its own month. */
    fun scrollToDate(date: LocalDate) {
        val index = pages.indexOfFirst { page -> page.weekDays.flatten().any { it.owner == 2 && it.date == date } }
        if (index >= 0) showPage(index)
    }

    fun smoothScrollToDate(date: LocalDate) = scrollToDate(date)

    /** Builds the pages again and redraws the one shown. */
    fun notifyCalendarChanged() {
        val start = startMonth ?: return
        val end = endMonth ?: return
        val shown = pages.getOrNull(pageIndex)
        val built = ArrayList<CalendarMonth>()
        var month = start
        while (month <= end) {
            val weeks = WeekDays.generate(month, firstDayOfWeek, true, OutDateStyle.END_OF_GRID)
            val split = weeks.chunked(maxRowCount)
            split.forEachIndexed { index, part -> built.add(CalendarMonth(month, part, index, split.size)) }
            month = month.plusMonths(1)
        }
        pages = built
        val index = if (shown == null) 0
        else pages.indexOfFirst { it.yearMonth == shown.yearMonth && it.indexInSameMonth == shown.indexInSameMonth }
        showPage(index.coerceAtLeast(0))
    }

    fun notifyDateChanged(date: LocalDate) = redraw()

    fun notifyDayChanged(day: CalendarDay) = redraw()

    fun notifyMonthChanged(month: YearMonth) = redraw()

    private fun showPage(index: Int) {
        if (index !in pages.indices) return
        pageIndex = index
        redraw()
        monthScrollListener?.invoke(pages[index])
    }

    private fun redraw() {
        removeAllViews()
        val page = pages.getOrNull(pageIndex) ?: return
        for (week in page.weekDays) {
            val row = LinearLayout(context)
            row.orientation = HORIZONTAL
            row.weightSum = 7f
            for (day in week) {
                val cell = FrameLayout(context)
                val dayView = if (dayViewResource != 0) View.inflate(context, dayViewResource, null) else TextView(context)
                cell.addView(dayView, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
                dayBinder?.let { binder -> binder.bind(binder.create(dayView), day) }
                row.addView(cell, LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
            }
            addView(row, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        }
    }
}
