/*
 * Separates the items of a horizontal list with a drawable. getItemOffsets reserves the divider's
 * intrinsic width to the right of each item except the last, and onDraw paints the divider into
 * that gap after each visible child except the last one on screen.
 */
package app.decoration

import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Separates the items of a horizontal list with the divider drawable, drawn between each item and
 * the next.
 */
class SpacingDecoration(private val divider: Drawable) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        val count = parent.adapter?.itemCount ?: 0
        // A view with no adapter position gets no gap. With 5 items, positions 0 to 3 get one and
        // position 4 does not.
        if (position != RecyclerView.NO_POSITION && position < count - 1) {
            outRect.right = divider.intrinsicWidth
        }
    }

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val top = parent.paddingTop
        val bottom = parent.height - parent.paddingBottom
        for (i in 0 until parent.childCount - 1) {
            val child = parent.getChildAt(i)
            val params = child.layoutParams as RecyclerView.LayoutParams
            // The divider starts just past the child's right margin, inside the gap getItemOffsets
            // reserved.
            val left = child.right + params.rightMargin
            divider.setBounds(left, top, left + divider.intrinsicWidth, bottom)
            divider.draw(canvas)
        }
    }
}
