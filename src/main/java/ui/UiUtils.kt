package ui

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.TextView
import androidx.core.graphics.drawable.DrawableCompat

/**
 * View helpers of the ride screens.
 */
object UiUtils {
    fun setVisible(view: View?) {
        view?.visibility = View.VISIBLE
    }

    fun setGone(view: View?) {
        view?.visibility = View.GONE
    }

    fun setBoldAllCaps(textView: TextView?) {
        textView?.setTypeface(textView.typeface, Typeface.BOLD)
        textView?.isAllCaps = true
    }

    /** A new list holding the given items. */
    fun <T> toArrayList(items: Collection<T>): ArrayList<T> = ArrayList(items)

    /** A colour state list of the one [color] for every state. */
    fun asColorStateList(color: Int): ColorStateList = ColorStateList.valueOf(color)

    /** Tints [drawable] with [tint], in place. */
    fun tintDrawable(tint: ColorStateList, context: Context, drawable: Drawable) {
        DrawableCompat.setTintList(DrawableCompat.wrap(drawable.mutate()), tint)
    }
}
