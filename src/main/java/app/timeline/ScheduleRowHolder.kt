/*
 * Fills one timeline row from a departure stop and time, an arrival stop and time, a title, a
 * direction status and a delay. bind looks up every child view in container on each call. It
 * colours the two circle markers, the middle bar and the title from bgColor and textColor, and
 * falls back to the body_background colour when either is null.
 */
package app.timeline

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import P2.DateFormatter
import app.util.AppUtils
import compat.ColorCompat
import compat.DrawableUtils
import io.ralbetia.padamvx.R
import v.TextFormatter
import java.util.Date

class ScheduleRowHolder(val container: View) : RecyclerView.ViewHolder(
    container
) {
    fun bind(
        stopFrom: String?,
        departTime: Date?,
        stopTo: String?,
        arriveTime: Date?,
        scheduleTitle: String?,
        scheduleStatus: String?,
        delay: Int,
        bgColor: Int?,
        textColor: Int?,
        hideDottedLine: Boolean
    ) {
        val startTime: String = DateFormatter.formatTime(departTime)
        val endTime: String = DateFormatter.formatTime(arriveTime)
        // The delay is put into the LABEL_MINUTES string through AppUtils.formatWithVars, and the
        // result is shown later in the view that formatInto returns.
        val delayTemplate: String = container.context.getString(R.string.LABEL_MINUTES)
        val delayDisplay: String = AppUtils.formatWithVars(delayTemplate, delay)
        container.findViewById<TextView>(R.id.timeline_depart_time).text = startTime
        container.findViewById<TextView>(R.id.timeline_depart_info).text = stopFrom
        var departDrawable =
            DrawableUtils.getDrawable(container.context, R.drawable.ic_circle_gradient)
        // The tint is applied only when the circle drawable loads; a null drawable is still passed
        // to the image view, which clears it.
        if (departDrawable != null) {
            val color: Int = bgColor ?: ColorCompat.getColor(
                container.context,
                R.color.body_background
            )
            departDrawable!!.setTint(color)
        }
        container.findViewById<ImageView>(R.id.timeline_depart_image)!!.setImageDrawable(departDrawable)
        container.findViewById<TextView>(R.id.timeline_arrive_time).text = endTime
        container.findViewById<TextView>(R.id.timeline_arrive_info).text = stopTo
        var arriveDrawable =
            DrawableUtils.getDrawable(container.context, R.drawable.ic_circle_gradient)
        if (arriveDrawable != null) {
            val arriveColor: Int = bgColor ?: ColorCompat.getColor(
                container.context,
                R.color.body_background
            )
            arriveDrawable!!.setTint(arriveColor)
        }
        container.findViewById<ImageView>(R.id.timeline_arrive_image)!!.setImageDrawable(arriveDrawable)
        // When hideDottedLine is false, the line's visibility is left as it is.
        if (hideDottedLine) {
            val view: View? = container.findViewById<View>(R.id.dotted_line)
            view!!.visibility = View.INVISIBLE
        }
        // This uses the same fallback as the markers: a null colour becomes body_background for
        // both the bar colour and the text colour applied at the end.
        val bg: Int = bgColor ?: ColorCompat.getColor(container.context, R.color.body_background)
        val fg: Int = textColor ?: ColorCompat.getColor(container.context, R.color.body_background)
        container.findViewById<View>(R.id.timeline_middle_bar).setBackgroundColor(bg)
        container.findViewById<TextView>(R.id.timeline_event_title).text = scheduleTitle
        val additionalInfoView: TextView =
            container.findViewById<TextView>(R.id.timeline_event_additional_info)
        val directionTemplate: String =
            container.context.getString(R.string.LABEL_FIXED_LINE_DIRECTION)
        // Fills the direction line and hands back the view that shows the delay
        (TextFormatter.formatInto(
            directionTemplate,
            arrayOf<Any?>(scheduleStatus),
            additionalInfoView,
            container,
            R.id.timeline_event_delay
        ) as TextView).text = delayDisplay
        var colorSpecsDrawable: Drawable? = null
        // Without a row colour, the title gets the rounded badge drawable as its background; with
        // one, it is filled with bg, which replaces any badge set earlier.
        if (bgColor == null) {
            colorSpecsDrawable = DrawableUtils.getDrawable(
                container.context, R.drawable.btn_badge_rounded
            )
            container.findViewById<TextView>(R.id.timeline_event_title).background =
                colorSpecsDrawable
        } else {
            container.findViewById<TextView>(R.id.timeline_event_title)
                .setBackgroundColor(bg)
        }
        // The text colour is set last and applies in both background cases.
        container.findViewById<TextView>(R.id.timeline_event_title).setTextColor(fg)
    }
}
