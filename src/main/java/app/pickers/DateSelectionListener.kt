package app.pickers

/**
 * Told by a date block when a day is picked (onDatePicked) and when the picked days change.
 */
interface DateSelectionListener {
    fun onDatePicked(pickedDateTime: DateSelection)
    fun onDateChanged(pickedDateTime: DateSelection)
}
