/*
 * Binds one calendar day into a cell that MonthViewHolder has already built, and is called again
 * each time the cell is reused for another day. The first bind wraps dateView in a
 * DayViewContainer and records the text view's original colors and background. Every bind restores
 * those first, then grays, disables, selects or hovers the day from the binder's minDate, maxDate
 * and selectedDates. A null day hides the cell.
 */
package app.calendar.month

import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.FrameLayout
import app.calendar.date.CalendarDate
import app.calendar.date.Months
import app.calendar.model.CalendarDay
import app.calendar.picker.DatePickerBinder
import app.calendar.settings.CalendarSettings
import app.calendar.view.DayViewContainer
import app.ui.text.TextViewUtils

class DayCell(val config: DayConfig) {

    lateinit var containerView: FrameLayout
    lateinit var dateView: View
    var day: CalendarDay? = null
    lateinit var viewContainer: DayViewContainer
    /**
     * These are captured on the first bind and reapplied at the start of each bind, so a reused
     * cell does not keep the gray or disabled styling of its earlier day.
     */
    private var defaultTextColors: ColorStateList? = null
    private var defaultBackground: Drawable? = null

    fun bind(day: CalendarDay?) {
        this.day = day

        // The container is built lazily because dateView is assigned after construction. Bind must
        // not run before dateView and containerView are set, and the casts throw unless the binder
        // is a DatePickerBinder holding CalendarSettings.
        if (!::viewContainer.isInitialized) {
            val binder = config.binder
            val view = dateView
            val settings = (binder as DatePickerBinder).settings as CalendarSettings
            viewContainer = DayViewContainer(settings, view, settings.options)
            defaultTextColors = viewContainer.textView.textColors
            defaultBackground = viewContainer.textView.background
        }

        // For a null day this is null.hashCode(), which is 0, so every empty cell gets id 0.
        val id = day?.date.hashCode()

        if (containerView.id != id) {
            containerView.id = id
        }
        if (day != null) {
            if (containerView.visibility != View.VISIBLE) {
                containerView.visibility = View.VISIBLE
            }

            val binder = config.binder

            viewContainer.let {
                binder as DatePickerBinder
                it.day = day

                val date = day.date
                it.textView.text = date.dayOfMonth.toString()
                defaultTextColors?.let { colors -> it.textView.setTextColor(colors) }
                it.textView.background = defaultBackground
                it.textView.isEnabled = true

                val month = date.month
                val dayOfMonth = day.dayOfMonth

                val maxDate = binder.maxDate as CalendarDate?
                if (maxDate != null) {
                    // Only the month index and day number are compared. With maxDate on the 20th,
                    // days 21 onward in that month index are grayed, lose their background and are
                    // disabled.
                    if (Months.index(month) == Months.index(maxDate.month) && dayOfMonth > maxDate.dayOfMonth) {
                        TextViewUtils.setTextColorRes(it.textView, android.R.color.darker_gray)
                        it.textView.background = null
                        it.textView.isEnabled = false
                    }
                }
                val minDate = binder.minDate as CalendarDate?
                if (minDate != null) {
                    if (Months.index(month) == Months.index(minDate.month) && dayOfMonth < minDate.dayOfMonth) {
                        TextViewUtils.setTextColorRes(it.textView, android.R.color.darker_gray)
                        it.textView.background = null
                        it.textView.isEnabled = false
                    }
                }

                // A selected day wins over hover, so a minDate that is also in selectedDates shows
                // as selected. Days with any other owner value keep isEnabled as set above but are
                // grayed and lose their background.
                if (day.owner == 2) {
                    if ((binder.selectedDates as List<*>).contains(date)) {
                        it.textView.isHovered = false
                        it.textView.isSelected = true
                    } else if (minDate == date) {
                        it.textView.isHovered = true
                        it.textView.isSelected = false
                    } else {
                        it.textView.isHovered = false
                        it.textView.isSelected = false
                    }
                } else {
                    TextViewUtils.setTextColorRes(it.textView, android.R.color.darker_gray)
                    it.textView.background = null
                }
            }
        } else {
            if (containerView.visibility != View.GONE) {
                containerView.visibility = View.GONE
            }
        }

    }
}
