package timepicker

import app.trip.search.TimeRestrictionType
import java.util.Date

/**
 * Told by a time picker of its changes: the time is being edited, was selected or updated, or the
 * departure/arrival restriction changed. Each gives the picked time (its day comes from the
 * picker's date) and restriction.
 */
interface TimeListener {
    fun onTimeEdited(date: Date?, timeRestrictionType: TimeRestrictionType)
    fun onTimeRestrictionChanged(date: Date?, timeRestrictionType: TimeRestrictionType)
    fun onTimeSelected(date: Date?, timeRestrictionType: TimeRestrictionType)
    fun onTimeUpdated(date: Date?, timeRestrictionType: TimeRestrictionType)
}
