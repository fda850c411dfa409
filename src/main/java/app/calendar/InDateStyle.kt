// Stand-in for a class of the month-calendar view library (not served); called members only.
package app.calendar

/** Which months start with the previous month's days (in-dates) to fill their first week. */
enum class InDateStyle { ALL_MONTHS, FIRST_MONTH, NONE }
