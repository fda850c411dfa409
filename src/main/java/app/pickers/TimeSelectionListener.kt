package app.pickers

import app.trip.search.TimeRestrictionType
import java.util.Date

/**
 * Told by a time block of the time picked and how it is meant: while it is edited (onTimeChanged),
 * picked (onTimePicked), selected or updated.
 */
interface TimeSelectionListener {
    fun onTimeSelected(pickedDepartureTime: Date, timeRestrictionType: TimeRestrictionType)
    fun onTimeUpdated(pickedDepartureTime: Date, timeRestrictionType: TimeRestrictionType)
    fun onTimeChanged(pickedDepartureTime: Date, timeRestrictionType: TimeRestrictionType)
    fun onTimePicked(pickedDepartureTime: Date, timeRestrictionType: TimeRestrictionType)
}
