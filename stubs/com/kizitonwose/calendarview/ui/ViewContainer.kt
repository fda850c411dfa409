// Stand-in for the month-calendar view library's view holder (com.kizitonwose.calendarview.ui, not
// served); called members only.
package com.kizitonwose.calendarview.ui

import android.view.View

/** Holds a cell's view for its binder. */
open class ViewContainer(val view: View)
