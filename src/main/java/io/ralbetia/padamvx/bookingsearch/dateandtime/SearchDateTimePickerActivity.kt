/*
 * Lets the user pick the ride dates and time, backed by the search model of ServiceLocator's API
 * client. onCreate shows a multi-date switch only when the current territory enables it, picks a
 * mode from searchModel.isMultiDate(), and builds a TimePickerView seeded with the first stored
 * date and the time restriction. Each mode rebuilds the DatePickerView from the model's dates; the
 * non-multi-date path first cuts the model down to its first date. Date callbacks keep the confirm
 * button enabled only while a date is selected, and time callbacks only send analytics events.
 */
package io.ralbetia.padamvx.bookingsearch.dateandtime

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.ConstraintLayout
import app.screen.BaseActivity
import app.calendar.CalendarDay
import app.util.Outlined as ScreenKeys
import app.registry.ServiceLocator
import datepicker.DatePickerView
import datetime.ButtonClickListener
import datetime.DateTimeListener
import io.ralbetia.ralbetia_android_design_system_module.pui2.puibutton.PUIButtonPrimary
import io.ralbetia.ralbetia_android_design_system_module.pui2.puibutton.PUIButtonSecondaryOutlined
import io.ralbetia.padamvx.R
import checkout.paymentmethods.CheckedChangeDispatcher
import app.trip.search.TimeRestrictionType
import app.territory.TerritoryManager
import timepicker.TimeListener
import timepicker.TimePickerView
import app.util.AppUtils
import java.util.Date

class SearchDateTimePickerActivity : BaseActivity(3, false), DateTimeListener, TimeListener {

    /**
     * Date picker shown in the calendar block.
     */
    lateinit var mDatePickerView: DatePickerView

    // Picker shown in the time block.
    var timePickerView: TimePickerView? = null

    // View caching
    val viewCache = LinkedHashMap<Int, View>()

    /**
     * Same lookup as elsewhere: cache first, then findViewById, caching only non-null views.
     */
    fun findCachedView(id: Int): View? {
        return viewCache[id] ?: findViewById<View>(id)?.also { viewCache[id] = it }
    }
    override val name = "Activity_DATE_SELECTION"
    /**
     * Session id used for the screen view and every analytics event this screen sends.
     */
    val sessionId = ScreenKeys.screenName(15)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search_date_time_picker)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        title = getString(R.string.TITLE_WHEN_YOU_WANT_RIDE)

        ServiceLocator.analytics?.trackScreen(sessionId)

        // The switch starts from the model's multi-date state, and its changes go to
        // CheckedChangeDispatcher built with this activity.
        if (TerritoryManager.current.booking.multiDate.enabled) {
            AppUtils.show(findCachedView(R.id.block_multidate) as LinearLayout)
            (findCachedView(R.id.sswCenterToCityToggle) as SwitchCompat).isChecked = ServiceLocator.getApiClient().searchModel.isMultiDate()
            (findCachedView(R.id.centerToCityRule) as TextView).text = getString(R.string.RESERVATION_CENTER_TO_CITY_DROPOFF)
            (findCachedView(R.id.sswCenterToCityToggle) as SwitchCompat).setOnCheckedChangeListener(CheckedChangeDispatcher(4, this))
        }

        // Set up the current mode.
        if (ServiceLocator.getApiClient().searchModel.isMultiDate()) {
            // With multi-date on, the picker shows its table and the ASAP button is hidden; with
            // it off, the model is cut to one date and ASAP is shown.
            enableAsapMode()
        } else {
            enableMultiDateMode()
        }

        // Set the initial date in the date/time picker
        val currentDate = (ServiceLocator.getApiClient().searchModel.dates as List<Date>).first()
        val timeRestrictionType = ServiceLocator.getApiClient().searchModel.timeRestrictionType as TimeRestrictionType
        // Relies on the model holding at least one date, since first() throws
        // NoSuchElementException on an empty list.
        timePickerView = TimePickerView(this, findCachedView(R.id.block_time_picker) as ConstraintLayout, currentDate, timeRestrictionType, this)


        (findCachedView(R.id.btn_asap) as PUIButtonSecondaryOutlined).setText(getString(R.string.BUTTON_CURRENT_TIME))
        (findCachedView(R.id.btn_asap) as PUIButtonSecondaryOutlined).setOnClickListener(ButtonClickListener(this, 0))
        (findCachedView(R.id.btn_confirm) as PUIButtonPrimary).setText(getString(R.string.BUTTON_CONFIRM))
        (findCachedView(R.id.btn_confirm) as PUIButtonPrimary).setOnClickListener(ButtonClickListener(this, 1))
    }

    /**
     * Shows the date picker with the ASAP button hidden.
     */
    fun enableAsapMode() {
        setupDatePicker()

        AppUtils.hide(findCachedView(R.id.btn_asap) as PUIButtonSecondaryOutlined)

        // Set after setupDatePicker so it applies to the newly built picker instance.
        mDatePickerView.displayTable = true
    }

    /**
     * Keeps only the first selected date and shows the date picker with the ASAP button visible.
     */
    fun enableMultiDateMode() {
        val searchModel = ServiceLocator.getApiClient().searchModel
        // For example, dates [d1, d2, d3] become [d1]; the model changes before setupDatePicker
        // copies it, so the new picker sees only d1.
        val firstDateOnly = listOf((ServiceLocator.getApiClient().searchModel.dates as List<Date>).first())
        searchModel.dates = firstDateOnly
        setupDatePicker()

        AppUtils.show(findCachedView(R.id.btn_asap) as PUIButtonSecondaryOutlined)

        mDatePickerView.displayTable = false
    }

    /**
     * Instantiate the date picker and put it in a visible state.
     */
    fun setupDatePicker() {
        // Keep up with the changes in the model
        val currentDateList = ArrayList(ServiceLocator.getApiClient().searchModel.dates as List<Date>)

        // Each call builds a new picker that replaces mDatePickerView and receives an ArrayList
        // copy of the dates, not the model's own list.
        val datePicker = DatePickerView(this, findCachedView(R.id.block_date_picker) as ConstraintLayout,
                currentDateList, this)
        mDatePickerView = datePicker

        // Hide the expand arrow
        AppUtils.hide((datePicker.view as View).findViewById<ImageView>(R.id.imageView_arrow_expand))

        // setup() runs after the expand arrow is hidden.
        datePicker.setup()
    }

    override fun onTimeEdited(date: Date?, timeRestrictionType: TimeRestrictionType) {
        ServiceLocator.analytics?.track(sessionId, getString(R.string.TIME))
    }

    override fun onTimeRestrictionChanged(date: Date?, timeRestrictionType: TimeRestrictionType) {
        // The event carries Type plus Item, which is DEPARTURE for that restriction and ARRIVAL
        // for any other value.
        val kategory = HashMap<String, String>()
        kategory["Type"] = getString(R.string.TIME_RESTRICTION)
        val id = sessionId

        if (timeRestrictionType == TimeRestrictionType.DEPARTURE) {
            kategory["Item"] = getString(R.string.DEPARTURE)
            ServiceLocator.analytics?.track(id, 3, kategory)
        } else {
            kategory["Item"] = getString(R.string.ARRIVAL)
            ServiceLocator.analytics?.track(id, 3, kategory)
        }
    }

    override fun onTimeSelected(date: Date?, timeRestrictionType: TimeRestrictionType) {
        ServiceLocator.analytics?.track(sessionId, getString(R.string.TIME))
    }

    override fun onTimeUpdated(date: Date?, timeRestrictionType: TimeRestrictionType) {
        ServiceLocator.analytics?.track(sessionId, getString(R.string.TIME))
    }

    /**
     * Both date callbacks recompute the confirm button, but only clicks are tracked.
     */
    override fun onDatesChanged(day: CalendarDay?) {
        updateConfirmButton()
    }

    override fun onDateClicked(day: CalendarDay?) {
        updateConfirmButton()
        ServiceLocator.analytics?.track(sessionId, getString(R.string.DATE))
    }

    /**
     * Enable or disable the "Confirm selection" button if there is at least one date selected.
     */
    fun updateConfirmButton() {
        val confirmButton = findCachedView(R.id.btn_confirm) as PUIButtonPrimary
        // A null or empty selection disables the button, so deselecting the last day turns it off
        // until a date is chosen again.
        val selectedDates = mDatePickerView.selectedDates as ArrayList<*>?
        confirmButton.setEnabled(!(selectedDates == null || selectedDates.isEmpty()))
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                // Back button (to the navigation bar at the top of the app).
                ServiceLocator.analytics?.track(sessionId, getString(R.string.BACK))
                // Goes straight to the superclass, so BACK is tracked once here and not again by
                // the onBackPressed override.
                super.onBackPressed()
            }
        }
        return true
    }

    override fun onBackPressed() {
        ServiceLocator.analytics?.track(sessionId, getString(R.string.BACK))

        super.onBackPressed()
    }

}
