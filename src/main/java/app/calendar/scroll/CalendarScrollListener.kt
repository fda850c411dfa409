/*
 * Serves two scroll listeners, chosen by kind. Kind 0 acts only when scrolling settles, calling
 * into the owning CalendarView. Any other kind recomputes a FastScroller's scrollbar visibility
 * and thumb geometry on every scroll.
 */
package app.calendar.scroll

import androidx.recyclerview.widget.FastScroller
import androidx.recyclerview.widget.RecyclerView
import com.kizitonwose.calendarview.CalendarView

class CalendarScrollListener(val kind: Int, val owner: Any?) : RecyclerView.OnScrollListener() {
    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        if (kind == 0) {
            // State 0 is RecyclerView.SCROLL_STATE_IDLE.
            if (newState == 0) {
                CalendarView.q(owner as CalendarView).g()
            }
        }
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        when (kind) {
            0 -> {
                return
            }
            else -> {
                val computeHorizontalScrollOffset = recyclerView.computeHorizontalScrollOffset()
                val computeVerticalScrollOffset = recyclerView.computeVerticalScrollOffset()
                val scroller = owner as FastScroller
                val computeVerticalScrollRange = scroller.mRecyclerView.computeVerticalScrollRange()
                val height = scroller.mRecyclerViewHeight
                // A bar is needed only when the content is larger than the view and the view
                // reaches the minimum range; for example, a range of 2000 with a height of 500
                // needs one, and a range of 500 does not.
                scroller.mNeedVerticalScrollbar = computeVerticalScrollRange - height > 0 && height >= scroller.mScrollbarMinimumRange
                val computeHorizontalScrollRange = scroller.mRecyclerView.computeHorizontalScrollRange()
                val width = scroller.mRecyclerViewWidth
                scroller.mNeedHorizontalScrollbar = computeHorizontalScrollRange - width > 0 && width >= scroller.mScrollbarMinimumRange
                if (scroller.mNeedVerticalScrollbar || scroller.mNeedHorizontalScrollbar) {
                    if (scroller.mNeedVerticalScrollbar) {
                        val heightF = height.toFloat()
                        // The thumb center scales half the view plus the offset by view over
                        // range: with height 500, offset 750 and range 2000, 500*(250+750)/2000 =
                        // 250. The thumb height is 500*500/2000 = 125, capped at the view height.
                        scroller.mVerticalThumbCenterY = (heightF * (heightF / 2.0f + computeVerticalScrollOffset) / computeVerticalScrollRange).toInt()
                        scroller.mVerticalThumbHeight = Math.min(height, (height * height) / computeVerticalScrollRange)
                    }
                    if (scroller.mNeedHorizontalScrollbar) {
                        val widthF = width.toFloat()
                        scroller.mHorizontalThumbCenterX = (widthF * (widthF / 2.0f + computeHorizontalScrollOffset) / computeHorizontalScrollRange).toInt()
                        scroller.mHorizontalThumbWidth = Math.min(width, (width * width) / computeHorizontalScrollRange)
                    }
                    val state = scroller.mState
                    // When a bar is needed, states 0 and 1 move to 1 and other states stay as they
                    // are; with no bar needed, any non-zero state returns to 0.
                    if (state == 0 || state == 1) {
                        scroller.setState(1)
                    }
                } else if (scroller.mState != 0) {
                    scroller.setState(0)
                }
            }
        }
    }
}
