package app.lines

import app.booking.ui2.RideUtil

/**
 * The "only fixed lines found" popup of a ride search: its [storage] keeps the
 * "only_fixed_lines_popup" preference that stops the popup once the user asked not to see it again.
 */
class LinesPopupPresenter(val storage: RideUtil)
