package datepicker

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.calendar.CalendarDay
import app.calendar.MonthHeaderBinder
import app.territory.TerritoryManager
import com.kizitonwose.calendarview.CalendarView
import com.kizitonwose.calendarview.ui.DayBinder
import com.kizitonwose.calendarview.ui.ViewContainer
import datetime.DateTimeListener
import io.ralbetia.padamvx.R
import org.threeten.bp.DateTimeUtils
import org.threeten.bp.LocalDate
import org.threeten.bp.YearMonth
import org.threeten.bp.ZoneId
import org.threeten.bp.format.DateTimeFormatter
import org.threeten.bp.temporal.WeekFields
import java.util.Date
import java.util.Locale

/**
 * The search's date picker, alone in container: a month calendar (one month a page, arrows to
 * page) of the days from today to the territory's last bookable day (max_booking_day days ahead).
 * A touch selects that day only, or, with displayTable (multi-date), adds or removes it, up to the
 * territory's most bookable dates. It starts on dates; the listener hears each touch.
 */
class DatePickerView(
    context: Context,
    container: ViewGroup,
    dates: List<Date>,
    private val listener: DateTimeListener?
) {
    /** The picker's root, holding the month header and the calendar. */
    val view: View

    /** The root, as the month header binder finds its views in it. */
    val containerView: View get() = view

    /** Several dates may be picked (multi-date). */
    var displayTable = false

    /** The picked days, in the order picked. */
    val selectedDates: ArrayList<LocalDate> = ArrayList(dates.map { toLocalDate(it) })

    /** The first and last days one may pick. */
    val minDate: LocalDate = LocalDate.now()
    val maxDate: LocalDate? = TerritoryManager.current.booking.maxBookingDay.takeIf { it > 0 }
        ?.let { minDate.plusDays(it.toLong()) }

    /** Formats a month page's title, e.g. "March". */
    val monthTitleFormatter: DateTimeFormatter = DateTimeFormatter.ofPattern("MMMM", Locale.getDefault())

    private val calendarView: CalendarView

    init {
        val root = LinearLayout(context)
        root.orientation = LinearLayout.VERTICAL
        val header = LinearLayout(context)
        header.orientation = LinearLayout.HORIZONTAL
        header.gravity = Gravity.CENTER_VERTICAL
        val previous = ImageView(context).apply {
            id = R.id.bicalendar_calendar_month_header_previous
            setImageResource(R.drawable.ic_chevron_left_64dp)
        }
        val title = TextView(context).apply {
            id = R.id.tv_month_title
            gravity = Gravity.CENTER
        }
        val next = ImageView(context).apply {
            id = R.id.bicalendar_calendar_month_header_next
            setImageResource(R.drawable.ic_chevron_left_64dp)
            rotation = 180f
        }
        val arrowSize = (32 * context.resources.displayMetrics.density).toInt()
        header.addView(previous, LinearLayout.LayoutParams(arrowSize, arrowSize))
        header.addView(title, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        header.addView(next, LinearLayout.LayoutParams(arrowSize, arrowSize))
        root.addView(header)
        calendarView = CalendarView(context).apply { id = R.id.bicalendar_calendar_view }
        root.addView(calendarView)
        container.removeAllViews()
        container.addView(root, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        view = root
    }

    /** Shows the calendar from the month of today to that of the last bookable day, on the first picked day. */
    fun setup() {
        val firstMonth = YearMonth.from(minDate)
        val lastMonth = YearMonth.from(maxDate ?: minDate.plusYears(1))
        calendarView.dayBinder = DayCellBinder()
        calendarView.monthScrollListener = MonthHeaderBinder(this, firstMonth, lastMonth)
        calendarView.setup(firstMonth, lastMonth, WeekFields.of(Locale.getDefault()).firstDayOfWeek)
        selectedDates.firstOrNull()?.let { calendarView.scrollToDate(it) }
    }

    /** Folds the calendar to the one week row holding the first visible day. */
    fun close() {
        calendarView.maxRowCount = 1
    }

    /** Unfolds the calendar to whole month pages. */
    fun open() {
        calendarView.maxRowCount = 6
    }

    private fun isPickable(day: CalendarDay): Boolean =
        day.owner == 2 && !day.date.isBefore(minDate) && (maxDate == null || !day.date.isAfter(maxDate))

    private fun onDayTouched(day: CalendarDay) {
        if (!isPickable(day)) return
        if (!displayTable) {
            val previous = selectedDates.toList()
            selectedDates.clear()
            selectedDates.add(day.date)
            previous.forEach { calendarView.notifyDateChanged(it) }
        } else if (selectedDates.contains(day.date)) {
            selectedDates.remove(day.date)
        } else {
            val most = TerritoryManager.current.booking.multiDate.maxBookableDates
            if (most <= 0 || selectedDates.size < most) selectedDates.add(day.date)
        }
        calendarView.notifyDayChanged(day)
        listener?.onDateClicked(day)
        listener?.onDatesChanged(day)
    }

    /** A day cell: its number; days one cannot pick are grey, picked ones bold on a coloured disc. */
    private inner class DayCellBinder : DayBinder<ViewContainer> {
        override fun create(view: View): ViewContainer = ViewContainer(view)

        override fun bind(container: ViewContainer, day: CalendarDay) {
            val text = container.view as TextView
            text.gravity = Gravity.CENTER
            text.text = day.date.dayOfMonth.toString()
            val pickable = isPickable(day)
            val picked = pickable && selectedDates.contains(day.date)
            text.isEnabled = pickable
            text.isSelected = picked
            text.setTypeface(null, if (picked) Typeface.BOLD else Typeface.NORMAL)
            text.setTextColor(if (pickable) Color.BLACK else Color.LTGRAY)
            if (picked) text.setBackgroundResource(R.drawable.ic_circle_gradient) else text.background = null
            text.setOnClickListener { onDayTouched(day) }
        }
    }

    companion object {
        /** The day of date, in the device's time zone. */
        fun toLocalDate(date: Date): LocalDate =
            DateTimeUtils.toInstant(date).atZone(ZoneId.systemDefault()).toLocalDate()

        /** The start of day, in the device's time zone. */
        fun toDate(day: LocalDate): Date = DateTimeUtils.toDate(day.atStartOfDay(ZoneId.systemDefault()).toInstant())
    }
}
