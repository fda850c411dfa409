/*
 * Lets the user pick a new date and/or a new pickup or dropoff time for a booking, and enables the
 * validate button only when a pick differs from the booking. onCreate shows the booking summary
 * and creates the date and time pickers, seeded with the booking's dates and using this activity
 * as their listener. Every picker callback updates labels and flags, then calls
 * updateValidateButton, which reads dateChanged alone. Date picks set both flags. Time picks set
 * dateChanged, or restore it from pickedDateDiffers when the original time is chosen again.
 */
package io.ralbetia.padamvx.rideinfo.upcomingride.assistancebooking.changebooking

import app.util.Outlined as CommonUtils
import app.dates.DateConversions
import app.pickers.ChangeTimeView as ComponentHolder
import app.pickers.DateSelection
import compat.DrawableUtils
import P2.DateFormatter
import app.screen.BaseActivity
import app.util.AppUtils
import app.model.Booking2
import android.content.Context
import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.contacts.ClickHandler
import app.pickers.ChangeDateView as RideUtil
import io.ralbetia.ralbetia_android_design_system_module.pui2.puibutton.PUIButtonPrimary
import io.ralbetia.ralbetia_android_design_system_module.pui2.puitextview.PUITextviewTitle
import io.ralbetia.ralbetia_android_design_system_module.puitextview.PUIViewNodeName
import io.ralbetia.padamvx.R
import app.pickers.TimeSelectionListener
import app.trip.search.TimeRestrictionType
import app.pickers.DateSelectionListener
import v.TextFormatter
import java.util.Date

class ChangeBookingDateSearchActivity : BaseActivity(3, false), TimeSelectionListener, DateSelectionListener {
    override val name: String
        get() = "Activity_MODIFY_BOOKING"
    /**
     * Read from the "extra-booking" entry of the intent map, and its pickup and dropoff dates are
     * the baseline every pick is compared with.
     */
    lateinit var booking: Booking2

    lateinit var changeDateView: RideUtil

    lateinit var changeTimeView: ComponentHolder

    /**
     * Date and time handlers share this flag, which decides whether the validate button is enabled.
     * A time pick matching the original keeps it set while a different date is picked.
     */
    private var dateChanged = false

    /**
     * Remembers whether the last picked date differs from the booking's pickup date, so picking
     * back the original time can restore dateChanged without losing a date change.
     */
    private var pickedDateDiffers = false

    companion object {
        const val initialValue = 0
    }


    @Suppress("UNCHECKED_CAST")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_change_booking_date)

        val extraMap = intent.getSerializableExtra("extra-hashmap") as HashMap<String, Any>
        booking = extraMap["extra-booking"] as Booking2


        val pageTitle = findViewById<PUITextviewTitle>(R.id.change_booking_ride_date_title)
        pageTitle.text = getString(R.string.change_booking_ride_date_title)


        // display the booking summary
        val bookingContainer = findViewById<ConstraintLayout>(R.id.block_change_booking_booking_info)
        val bookingView = LayoutInflater.from(this).inflate(R.layout.layout_booking_thumbnail, bookingContainer, false)
        bookingContainer.removeAllViews()
        bookingContainer.addView(bookingView)

        val proposedDate = booking.proposedPickupDate
        val date = DateFormatter.formatDate(proposedDate, 2)
        val time = DateFormatter.formatTime(proposedDate)
        val dateLabel = bookingView.findViewById<TextView>(R.id.tv_date)
        val dateTemplate = getString(R.string.LABEL_DATE_AT_TIME)
        (TextFormatter.formatInto(
            dateTemplate,
            arrayOf<Any>(date, time),
            dateLabel,
            bookingView,
            R.id.tv_date
        ) as TextView).setTypeface(Typeface.DEFAULT_BOLD)

        (CommonUtils.applyTextColor(
            bookingView,
            2131034184,
            bookingView.findViewById<TextView>(R.id.tv_date),
            R.id.tv_date
        ) as TextView).textSize = 17f

        bookingView.findViewById<PUIViewNodeName>(R.id.tv_pickup_node).setName(booking.pickupNode.name)
        bookingView.findViewById<PUIViewNodeName>(R.id.tv_pickup_node).setNodeIcon(DrawableUtils.getDrawable(bookingView.context, R.drawable.node_pickup)!!)
        bookingView.findViewById<PUIViewNodeName>(R.id.tv_dropoff_node).setName(booking.dropoffNode.name)
        bookingView.findViewById<PUIViewNodeName>(R.id.tv_dropoff_node).setNodeIcon(DrawableUtils.getDrawable(bookingView.context, R.drawable.node_dropoff)!!)


        val rideDateContainer = findViewById<ConstraintLayout>(R.id.block_change_date)
        // The date picker starts from the booking's pickup date and reports picks to onDatePicked.
        changeDateView = RideUtil(
            this@ChangeBookingDateSearchActivity,
            rideDateContainer,
            booking.pickupDate,
            this
        )

        val timeContainer = findViewById<ConstraintLayout>(R.id.block_change_time)
        // The time picker receives both pickup and dropoff dates, because the time callbacks
        // compare against one or the other depending on the restriction type.
        changeTimeView = ComponentHolder(
            this@ChangeBookingDateSearchActivity,
            timeContainer,
            booking.pickupDate,
            booking.dropoffDate,
            this
        )


        // Both flags start false here, so the button starts disabled until a pick differs.
        updateValidateButton()


        val validateButton = findViewById<PUIButtonPrimary>(R.id.btn_change_booking_validate)
        validateButton.text = getString(R.string.change_booking_ride_date_validate)

    }

    /**
     * Called when the user picked a new date
     */
    override fun onDatePicked(pickedDateTime: DateSelection) {
        // The picked value is converted to an SQL date before being shown and compared.
        val date = DateConversions.toSqlDate(pickedDateTime.date)
        changeDateView.setDateText(date)
        // Both dates are formatted with the same style 3 and compared as strings, so any
        // difference that style does not print counts as the same date.
        val oldDate = DateFormatter.formatDate(booking.pickupDate, 3)
        val newDate = DateFormatter.formatDate(date, 3)
        // Picking the booking's own date clears both flags and resets the date text.
        if (oldDate == newDate) {
            this.dateChanged = false
            pickedDateDiffers = false
            changeDateView.updateDateText()
        } else {
            this.dateChanged = true
            pickedDateDiffers = true
            changeDateView.setDateText(date)
        }

        updateValidateButton()
    }



    override fun onDateChanged(pickedDateTime: DateSelection) {
        // not used
    }

    /**
     * Each of the four time callbacks takes the same path, so this activity treats them alike.
     */
    override fun onTimeSelected(pickedDepartureTime: Date, timeRestrictionType: TimeRestrictionType) {
        updateTimeDisplay(pickedDepartureTime, timeRestrictionType)

        updateValidateButton()
    }

    override fun onTimeUpdated(pickedDepartureTime: Date, timeRestrictionType: TimeRestrictionType) {
        updateTimeDisplay(pickedDepartureTime, timeRestrictionType)

        updateValidateButton()
    }

    override fun onTimeChanged(pickedDepartureTime: Date, timeRestrictionType: TimeRestrictionType) {
        updateTimeDisplay(pickedDepartureTime, timeRestrictionType)

        updateValidateButton()
    }

    override fun onTimePicked(pickedDepartureTime: Date, timeRestrictionType: TimeRestrictionType) {
        updateTimeDisplay(pickedDepartureTime, timeRestrictionType)

        updateValidateButton()
    }

    /**
     * The time is compared as a formatted string, and only PICKUP and DROPOFF change labels or
     * flags.
     */
    private fun updateTimeDisplay(
        pickedDepartureTime: Date,
        dateRestrictionArgument: TimeRestrictionType
    ) {
        val time = DateFormatter.formatTime(pickedDepartureTime)
        when (dateRestrictionArgument) {
            TimeRestrictionType.PICKUP -> {
                val oldTime = DateFormatter.formatTime(booking.pickupDate)
                // Times are compared as formatted strings against the booking's original pickup
                // time. Picking the original time back clears the flag unless a different date
                // was picked.
                if (time != oldTime) {
                    this.dateChanged = true
                    // The time picker's fourth and first values are cast to View and Context to
                    // find its labels and load the label strings.
                    val timeView = changeTimeView.fourth as View
                    val arrival = timeView.findViewById<TextView>(R.id.tv_dropoff_time)
                    // Only the label for the chosen restriction stays visible. For example,
                    // picking 09:30 against an original 09:00 pickup hides the dropoff label and
                    // shows the start-at text with 09:30 in bold.
                    AppUtils.setGone(arrival)
                    val departure = timeView.findViewById<TextView>(R.id.tv_pickup_time)
                    AppUtils.setVisible(departure)

                    val departureUpdate = timeView.findViewById<TextView>(R.id.tv_pickup_time)
                    val text = (changeTimeView.first as Context).getString(R.string.LABEL_START_AT)
                    val departureUpdateText = TextFormatter.formatInto(
                        text,
                        arrayOf<Any>(DateFormatter.formatTime(pickedDepartureTime)),
                        departureUpdate,
                        timeView,
                        R.id.tv_pickup_time
                    ) as TextView
                    departureUpdateText.setTypeface(Typeface.DEFAULT_BOLD)
                } else {
                    dateChanged = pickedDateDiffers
                    changeTimeView.updateTimeLabels()
                }
            }

            TimeRestrictionType.DROPOFF -> {
                // Dropoff mirrors the pickup case but compares against the booking's dropoff date
                // and fills the arrive-at label instead.
                val oldTime = DateFormatter.formatTime(booking.dropoffDate)
                if (time != oldTime) {
                    this.dateChanged = true
                    val timeView = changeTimeView.fourth as View
                    val departure = timeView.findViewById<TextView>(R.id.tv_pickup_time)
                    AppUtils.setGone(departure)

                    val arrival = timeView.findViewById<TextView>(R.id.tv_dropoff_time)
                    AppUtils.setVisible(arrival)

                    val arrivalUpdate = timeView.findViewById<TextView>(R.id.tv_dropoff_time)
                    val text = (changeTimeView.first as Context).getString(R.string.LABEL_ARRIVE_AT)
                    val arrivalUpdateText = TextFormatter.formatInto(
                        text,
                        arrayOf<Any>(DateFormatter.formatTime(pickedDepartureTime)),
                        arrivalUpdate,
                        timeView,
                        R.id.tv_dropoff_time
                    ) as TextView
                    arrivalUpdateText.setTypeface(Typeface.DEFAULT_BOLD)
                } else {
                    // As for pickup, choosing the original dropoff time falls back to whether a
                    // different date was picked, then resets the time labels.
                    dateChanged = pickedDateDiffers
                    changeTimeView.updateTimeLabels()
                }
            }

            else -> {}
        }
    }

    /**
     * The button state follows dateChanged alone, so it is recomputed after every date or time
     * callback.
     */
    private fun updateValidateButton() {
        if (dateChanged) {
            val validateButton = findViewById<PUIButtonPrimary>(R.id.btn_change_booking_validate)
            AppUtils.enable(validateButton)
            // setOnClickListener replaces any earlier listener, so repeated enabling leaves one
            // handler rather than stacking them.
            validateButton.setOnClickListener(
                ClickHandler(
                    14,
                    this
                )
            )
        } else {
            val validateButton = findViewById<PUIButtonPrimary>(R.id.btn_change_booking_validate)
            // This branch only disables the button and leaves any listener set by an earlier
            // enable in place.
            AppUtils.disable(validateButton)
        }
    }

}
