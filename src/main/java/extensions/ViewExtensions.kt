package extensions

import android.view.View

/**
 * Removes the view from the layout (GONE).
 */
fun View.hide() {
    visibility = View.GONE
}

/**
 * Removes the view from the layout (GONE).
 */
fun View.setGone() {
    visibility = View.GONE
}

/**
 * Shows the view (VISIBLE).
 */
fun View.setVisible() {
    visibility = View.VISIBLE
}

/**
 * Turns the view off, so that it takes no clicks.
 */
fun View.disable() {
    isEnabled = false
}

/**
 * Sets the text in the default bold typeface.
 */
fun android.widget.TextView.setBold() {
    typeface = android.graphics.Typeface.DEFAULT_BOLD
}

/**
 * The view's tag as a string (the analytics key of a clickable view), or null when it has none.
 */
fun View.getTagString(): String? = tag as? String
