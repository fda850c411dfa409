package extensions

import app.util.AppUtils
import android.view.View

/**
 * Removes the view from the layout (GONE).
 */
fun View.hide() = AppUtils.hide(this)

/**
 * Removes the view from the layout (GONE).
 */
fun View.setGone() = AppUtils.setGone(this)

/**
 * Shows the view (VISIBLE).
 */
fun View.setVisible() = AppUtils.setVisible(this)

/**
 * Turns the view off, so that it takes no clicks.
 */
fun View.disable() = AppUtils.disable(this)

/**
 * Sets the text in the default bold typeface.
 */
fun android.widget.TextView.setBold() = AppUtils.setBold(this)

/**
 * The view's tag as a string (the analytics key of a clickable view), or null when it has none.
 */
fun View.getTagString(): String? = AppUtils.getTagString(this)
