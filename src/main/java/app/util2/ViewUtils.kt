package app.util2

import app.util.AppUtils
import android.view.View

/**
 * Visibility and layout helpers for the home map's views.
 */
object ViewUtils {

    fun gone(view: View?) = AppUtils.setGone(view)

    fun visible(view: View?) = AppUtils.setVisible(view)

    fun invisible(view: View?) = AppUtils.setInvisible(view)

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
    fun setMargins(view: View?, left: Int, top: Int, right: Int, bottom: Int) =
        AppUtils.setMargins(view, left, top, right, bottom)
}
