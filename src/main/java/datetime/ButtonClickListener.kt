package datetime

import android.view.View
import app.registry.ServiceLocator
import app.trip.search.TimeRestrictionType
import datepicker.DatePickerView
import io.ralbetia.padamvx.R
import io.ralbetia.padamvx.bookingsearch.dateandtime.SearchDateTimePickerActivity
import java.util.Calendar
import java.util.Date

/**
 * The buttons of the search's date and time screen: kind 0 "as soon as possible" searches from
 * now, departing; kind 1 confirms the picked dates (in calendar order), each at the picked time,
 * with the picked restriction. Both write the search model and close the screen.
 */
class ButtonClickListener(
    private val activity: SearchDateTimePickerActivity,
    private val kind: Int
) : View.OnClickListener {

    override fun onClick(view: View) {
        val searchModel = ServiceLocator.getApiClient().searchModel
        if (kind == 0) {
            ServiceLocator.analytics?.track(activity.sessionId, activity.getString(R.string.BUTTON_CURRENT_TIME))
            searchModel.dates = listOf(Date())
            searchModel.timeRestrictionType = TimeRestrictionType.DEPARTURE
        } else {
            ServiceLocator.analytics?.track(activity.sessionId, activity.getString(R.string.BUTTON_CONFIRM))
            val timePicker = activity.timePickerView
            val picked = Calendar.getInstance().apply { time = timePicker?.selectedTime() ?: Date() }
            searchModel.dates = activity.mDatePickerView.selectedDates.sortedBy { it.toEpochDay() }.map { day ->
                Calendar.getInstance().apply {
                    time = DatePickerView.toDate(day)
                    set(Calendar.HOUR_OF_DAY, picked.get(Calendar.HOUR_OF_DAY))
                    set(Calendar.MINUTE, picked.get(Calendar.MINUTE))
                }.time
            }
            timePicker?.let { searchModel.timeRestrictionType = it.timeRestrictionType }
        }
        // The home map shows the new dates.
        ServiceLocator.getApiClient().notifyView()
        activity.finish()
    }
}
