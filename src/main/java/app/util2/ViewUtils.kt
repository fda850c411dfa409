package app.util2

import android.view.View
import android.view.ViewGroup

/**
 * Visibility and layout helpers for the home map's views.
 */
object ViewUtils {

    fun gone(view: View?) {
        view?.visibility = View.GONE
    }

    fun visible(view: View?) {
        view?.visibility = View.VISIBLE
    }

    fun invisible(view: View?) {
        view?.visibility = View.INVISIBLE
    }

    /**
     * Number of items in a list or map; null counts as 0.
     */
    fun count(items: Any?): Int = when (items) {
        is Collection<*> -> items.size
        is Map<*, *> -> items.size
        is Array<*> -> items.size
        else -> 0
    }

    /**
     * Sets the margins in pixels when the view's layout params have margins.
     */
    fun setMargins(view: View?, left: Int, top: Int, right: Int, bottom: Int) {
        val params = view?.layoutParams as? ViewGroup.MarginLayoutParams ?: return
        params.setMargins(left, top, right, bottom)
        view.layoutParams = params
    }
}
