// Stand-in for a class of the month-calendar view library (not served); called members only.
package app.calendar

/**
 * How a month's last week is filled with the next month's days (out-dates): up to the end of its
 * row, up to a full grid of rows, or not at all.
 */
enum class OutDateStyle { END_OF_ROW, END_OF_GRID, NONE }
