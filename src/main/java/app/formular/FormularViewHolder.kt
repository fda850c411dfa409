package app.formular

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * A row of a form list; its container (formular_item_vh) receives the view of the element bound
 * to it, and delegate is told when that element's value changes.
 */
class FormularViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    lateinit var delegate: FormularDelegate

    companion object {
        /**
         * Gives the row a top margin of topDp, except the first row, which has none.
         */
        @JvmStatic
        fun setupMargins(topDp: Int, isFirst: Boolean, context: Context, view: View) {
            val params = view.layoutParams as? ViewGroup.MarginLayoutParams ?: return
            params.topMargin = if (isFirst) 0 else (topDp * context.resources.displayMetrics.density).toInt()
            view.layoutParams = params
        }
    }
}
