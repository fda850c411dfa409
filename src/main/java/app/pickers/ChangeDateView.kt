package app.pickers

import android.content.Context
import android.graphics.Typeface
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import app.calendar.CalendarDay
import app.trip.search.TimeRestrictionType
import datepicker.DatePickerView
import datetime.DateTimeListener
import P2.DateFormatter
import java.util.Date

/**
 * The date block of the change-booking screen, alone in container: a label with the booking's date
 * (date), which opens or closes a calendar under it; a day picked there is told to listener.
 */
class ChangeDateView(
    context: Context,
    container: ViewGroup,
    private val date: Date,
    private val listener: DateSelectionListener
) : DateTimeListener {

    val view = LinearLayout(context)
    private val label = TextView(context)
    private val calendarBlock = FrameLayout(context)
    private val picker: DatePickerView

    /** The calendar's picked day, as the change request reads it. */
    val datePickerView: PickerView = object : PickerView {
        override val selectedValues: ArrayList<*>
            get() = ArrayList(picker.selectedDates.map { CalendarDay(it, 2) })

        override fun selectedTime(): Date = DatePickerView.toDate(picker.selectedDates.first())

        override fun timeRestrictionType(): TimeRestrictionType = TimeRestrictionType.PICKUP
    }

    init {
        view.orientation = LinearLayout.VERTICAL
        label.setTypeface(null, Typeface.BOLD)
        label.setOnClickListener {
            calendarBlock.visibility = if (calendarBlock.visibility == View.VISIBLE) View.GONE else View.VISIBLE
        }
        view.addView(label)
        view.addView(calendarBlock)
        container.removeAllViews()
        container.addView(view)
        picker = DatePickerView(context, calendarBlock, listOf(date), this)
        picker.setup()
        calendarBlock.visibility = View.GONE
        updateDateText()
    }

    /** Shows date in the label. */
    fun setDateText(date: Date) {
        label.text = DateFormatter.formatDate(date, 2)
    }

    /** Shows the booking's own date in the label again. */
    fun updateDateText() = setDateText(date)

    /** Closes the calendar. */
    fun collapse() {
        calendarBlock.visibility = View.GONE
    }

    override fun onDatesChanged(day: CalendarDay?) {
        if (day != null) listener.onDateChanged(DateSelection(day))
    }

    override fun onDateClicked(day: CalendarDay?) {
        if (day != null) listener.onDatePicked(DateSelection(day))
    }
}
