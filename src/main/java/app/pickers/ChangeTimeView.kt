package app.pickers

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import app.trip.search.TimeRestrictionType
import io.ralbetia.padamvx.R
import P2.DateFormatter
import timepicker.TimeListener
import timepicker.TimePickerView
import app.util.AppUtils
import java.util.Date

/**
 * The time block of the change-booking screen, alone in container: the booking's pickup and
 * drop-off times (pickupDate, dropoffDate), which open or close a time picker under them, starting
 * on the pickup time; each change there is told to listener. first is the context, fourth the
 * labels' view.
 */
class ChangeTimeView(
    context: Context,
    container: ViewGroup,
    private val pickupDate: Date,
    private val dropoffDate: Date,
    private val listener: TimeSelectionListener
) : TimeListener {

    val first: Any? = context
    val view: Any?
    val fourth: Any?
    private val pickerBlock = androidx.constraintlayout.widget.ConstraintLayout(context)
    private val picker: TimePickerView

    /** The time picked and how it is meant, as the change request reads them. */
    val timePickerView: PickerView = object : PickerView {
        override val selectedValues: ArrayList<*> get() = arrayListOf(picker.selectedTime())

        override fun selectedTime(): Date = picker.selectedTime()

        override fun timeRestrictionType(): TimeRestrictionType = picker.timeRestrictionType
    }

    init {
        val root = LinearLayout(context)
        root.orientation = LinearLayout.VERTICAL
        val labels = LinearLayout(context)
        labels.orientation = LinearLayout.VERTICAL
        labels.addView(TextView(context).apply { id = R.id.tv_pickup_time })
        labels.addView(TextView(context).apply { id = R.id.tv_dropoff_time })
        labels.setOnClickListener { setExpanded(pickerBlock.visibility != View.VISIBLE) }
        root.addView(labels)
        pickerBlock.id = R.id.block_time_picker
        root.addView(pickerBlock)
        container.removeAllViews()
        container.addView(root)
        view = root
        fourth = labels
        picker = TimePickerView(context, pickerBlock, pickupDate, TimeRestrictionType.PICKUP, this)
        setExpanded(false)
        updateTimeLabels()
    }

    /** Opens or closes the time picker. */
    fun setExpanded(expanded: Boolean) {
        pickerBlock.visibility = if (expanded) View.VISIBLE else View.GONE
    }

    /** Shows the booking's own pickup and drop-off times again, both. */
    fun updateTimeLabels() {
        val labels = fourth as View
        val context = first as Context
        labels.findViewById<TextView>(R.id.tv_pickup_time).apply {
            text = AppUtils.formatWithVars(context.getString(R.string.LABEL_START_AT), DateFormatter.formatTime(pickupDate))
            visibility = View.VISIBLE
        }
        labels.findViewById<TextView>(R.id.tv_dropoff_time).apply {
            text = AppUtils.formatWithVars(context.getString(R.string.LABEL_ARRIVE_AT), DateFormatter.formatTime(dropoffDate))
            visibility = View.VISIBLE
        }
    }

    override fun onTimeEdited(date: Date?, timeRestrictionType: TimeRestrictionType) {
        if (date != null) listener.onTimeChanged(date, timeRestrictionType)
    }

    override fun onTimeRestrictionChanged(date: Date?, timeRestrictionType: TimeRestrictionType) {
        if (date != null) listener.onTimeChanged(date, timeRestrictionType)
    }

    override fun onTimeSelected(date: Date?, timeRestrictionType: TimeRestrictionType) {
        if (date != null) listener.onTimeSelected(date, timeRestrictionType)
    }

    override fun onTimeUpdated(date: Date?, timeRestrictionType: TimeRestrictionType) {
        if (date != null) listener.onTimeUpdated(date, timeRestrictionType)
    }
}
