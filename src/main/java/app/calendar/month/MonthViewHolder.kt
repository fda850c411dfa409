/*
 * Builds the fixed grid for one month page. Six MonthWeek rows each become a horizontal
 * LinearLayout of weighted FrameLayout cells, appended to bodyLayout. Each DayCell gets its
 * inflated dateView and containerView here, which DayCell.bind needs before it first runs. Header,
 * footer and body views are found once by the adapter's ids.
 */
package app.calendar.month

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import app.calendar.view.ViewContainer
import app.ui.layout.InflateUtils
import java.util.ArrayList

class MonthViewHolder(
    adapter: CalendarAdapter,
    rootLayout: ViewGroup,
    dayConfig: DayConfig,
    val minBound: MonthHeaderFooterBinder?,
    val maxBound: MonthHeaderFooterBinder?,
) : RecyclerView.ViewHolder(rootLayout) {

    val weeks: ArrayList<MonthWeek> = ArrayList()

    init {
        for (i in 1..6) {
            weeks.add(MonthWeek(dayConfig))
        }
    }

    val headerView: View? = rootLayout.findViewById(adapter.headerViewId)
    val footerView: View? = rootLayout.findViewById(adapter.footerViewId)
    /**
     * This property is non-null, so if no body view is found the assignment fails at construction.
     */
    val bodyLayout: LinearLayout = rootLayout.findViewById(adapter.bodyViewId)
    var headerHolder: ViewContainer? = null
    var footerHolder: ViewContainer? = null

    /**
     * This block must stay below bodyLayout, because property initializers and init blocks run in
     * declaration order.
     */
    init {
        weeks.forEach { week: MonthWeek ->
            val weekLayout = LinearLayout(bodyLayout.context).apply {
                layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
                )
                orientation = LinearLayout.HORIZONTAL
                // Each cell has weight 1 and weightSum equals the cell count, so spare width is
                // split evenly; seven cells each get one seventh.
                weightSum = week.days.size.toFloat()
                this.clipChildren = false
            }
            week.days.forEach { day ->
                val dateView = InflateUtils.inflate(weekLayout, day.config.dayViewRes).apply {
                    layoutParams = layoutParams.apply {
                        height = ViewGroup.LayoutParams.MATCH_PARENT
                        width = ViewGroup.LayoutParams.MATCH_PARENT
                    }
                }

                day.dateView = dateView

                val container = FrameLayout(weekLayout.context).apply {
                    layoutParams = LinearLayout.LayoutParams(
                        day.config.width, day.config.height, 1f
                    )
                    addView(day.dateView)
                }

                day.containerView = container
                weekLayout.addView(container)
            }
            week.layout = weekLayout
            bodyLayout.addView(weekLayout)
        }
    }
}
