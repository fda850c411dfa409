package app.pickers

import app.trip.search.TimeRestrictionType
import java.util.Date

/**
 * A date or time picker of the change-booking screen: the values picked, the time picked and how
 * that time is meant (departure, pickup or drop-off).
 */
interface PickerView {
    val selectedValues: ArrayList<*>

    fun selectedTime(): Date

    fun timeRestrictionType(): TimeRestrictionType
}
