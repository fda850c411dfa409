/*
 * Handles scroll events for one of two lists, chosen by the constructor used and recorded in kind.
 * Kind 0 waits until the list settles and reports the holder the snap helper picked to the
 * RatingPanel. Kind 1 recomputes the browsed month and the title button on every scroll, and reads
 * the title aloud once scrolling stops. The three fields are typed Any and cast back to what each
 * constructor stored, so each field is only valid in the branch that matches kind.
 */
package app.ui.click

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import com.google.android.material.datepicker.B_2
import com.google.android.material.datepicker.l_2
import com.google.android.material.datepicker.r_2
import com.google.android.material.datepicker.v_2
import java.util.Date
import java.util.Locale

// Scroll listener for the proposition list (kind 0) and for the month list of the date picker (kind 1)
class MonthScrollListener : RecyclerView.OnScrollListener {
    val kind: Int
    val helper: Any
    val target: Any
    val owner: Any

    /**
     * helper holds the SnapHelper, target the layout manager and owner the panel.
     */
    constructor(snapHelper: SnapHelper, layoutManager: LinearLayoutManager, listener: RatingPanel) : super() {
        kind = 0
        helper = snapHelper
        target = layoutManager
        owner = listener
    }

    /**
     * Fills the fields in a different order from the first constructor: owner holds calendar,
     * helper the adapter and target the title button.
     */
    constructor(calendar: l_2, adapter: v_2, monthTitle: MaterialButton) : super() {
        kind = 1
        owner = calendar
        helper = adapter
        target = monthTitle
    }

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        when (kind) {
            0 -> {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Item the list snapped to
                    val view = (helper as SnapHelper).findSnapView(target as LinearLayoutManager)
                    // findSnapView returns null when no view can be snapped, for example in an
                    // empty list, and then no selection is reported.
                    if (view != null) {
                        // The cast throws if the snapped child's holder is not a
                        // PropositionViewHolder.
                        val position = recyclerView.getChildViewHolder(view) as PropositionViewHolder
                        (owner as RatingPanel).onItemSelected(position)
                    }
                }
            }
            else -> {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Reads out the title set by onScrolled, so accessibility users hear where the
                    // list stopped.
                    recyclerView.announceForAccessibility((target as MaterialButton).text)
                }
            }
        }
    }

    /**
     * Kind 0 ignores scroll deltas; only its idle state matters.
     */
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        when (kind) {
            1 -> {
                val dateSelector = owner as l_2
                // Scrolling left (dx < 0) takes the first visible item and any other dx takes the
                // last, so the item on the side being scrolled toward wins; dx of 0 counts as
                // forward.
                val position = if (dx < 0)
                    (dateSelector.v1.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
                else
                    (dateSelector.v1.layoutManager as LinearLayoutManager).findLastVisibleItemPosition()

                // Update the visible month being browsed
                val adapter = helper as v_2
                // The same base value from the adapter is rebuilt twice: once, offset by position,
                // to store in dateSelector.y, and once to derive the title text.
                val monthCalendar = B_2.c(adapter.c.c.c)
                monthCalendar.add(2, position)
                dateSelector.y = r_2(monthCalendar)

                // Update month title for accessibility and visual appearance
                val firstMonth = B_2.c(adapter.c.c.c)
                firstMonth.add(2, position)
                firstMonth[5] = 1
                val dayInMonth = B_2.c(firstMonth)
                val _firstMonth = dayInMonth[2]
                val year = dayInMonth[1]
                val weekday = dayInMonth.getMaximum(7)
                val maxDaysInMonth = dayInMonth.getActualMaximum(5)
                dayInMonth.getTimeInMillis()
                val millis = dayInMonth.getTimeInMillis()
                // The "yMMMM" pattern with the default locale gives the text written into the
                // title button.
                val titleText = B_2.b("yMMMM", Locale.getDefault()).format(Date(millis))

                (target as MaterialButton).text = titleText
            }
            else -> {}
        }
    }
}
