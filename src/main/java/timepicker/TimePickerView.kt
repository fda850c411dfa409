package timepicker

import android.content.Context
import android.text.format.DateFormat
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TimePicker
import app.trip.search.TimeRestrictionType
import io.ralbetia.padamvx.R
import java.util.Calendar
import java.util.Date

/**
 * A time picker, alone in container: whether the time is a departure or an arrival (DROPOFF),
 * and the hour and minute, starting from date and timeRestrictionType. A departure is the starting
 * type (PICKUP on the change-booking screen) or DEPARTURE. The listener hears each change.
 */
class TimePickerView(
    context: Context,
    container: ViewGroup,
    date: Date,
    timeRestrictionType: TimeRestrictionType,
    private val listener: TimeListener?
) {
    val view = LinearLayout(context)

    var timeRestrictionType: TimeRestrictionType = timeRestrictionType
        private set

    private val calendar = Calendar.getInstance().apply { time = date }

    private val departureType =
        if (timeRestrictionType == TimeRestrictionType.DROPOFF) TimeRestrictionType.DEPARTURE else timeRestrictionType

    init {
        view.orientation = LinearLayout.VERTICAL
        val restriction = RadioGroup(context)
        restriction.orientation = RadioGroup.HORIZONTAL
        val departure = RadioButton(context).apply { id = android.R.id.button1; text = context.getString(R.string.DEPARTURE) }
        val arrival = RadioButton(context).apply { id = android.R.id.button2; text = context.getString(R.string.ARRIVAL) }
        restriction.addView(departure)
        restriction.addView(arrival)
        restriction.check(if (timeRestrictionType == TimeRestrictionType.DROPOFF) arrival.id else departure.id)
        restriction.setOnCheckedChangeListener { _, checkedId ->
            this.timeRestrictionType = if (checkedId == departure.id) departureType else TimeRestrictionType.DROPOFF
            listener?.onTimeRestrictionChanged(selectedTime(), this.timeRestrictionType)
        }
        view.addView(restriction)

        val picker = TimePicker(context)
        picker.setIs24HourView(DateFormat.is24HourFormat(context))
        picker.hour = calendar.get(Calendar.HOUR_OF_DAY)
        picker.minute = calendar.get(Calendar.MINUTE)
        picker.setOnTimeChangedListener { _, hour, minute ->
            calendar.set(Calendar.HOUR_OF_DAY, hour)
            calendar.set(Calendar.MINUTE, minute)
            listener?.onTimeUpdated(selectedTime(), this.timeRestrictionType)
        }
        view.addView(picker)

        container.removeAllViews()
        container.addView(view)
    }

    /** The picked time, on the day of the date the picker started from (seconds cleared). */
    fun selectedTime(): Date = (calendar.clone() as Calendar).apply {
        set(Calendar.SECOND, 0)
        set(Calendar.MILLISECOND, 0)
    }.time
}
