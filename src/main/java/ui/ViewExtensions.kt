package ui

import android.view.View
import android.view.ViewGroup

/**
 * Visibility and margin changes of the ride screens' views.
 */
fun View.goneOnUI() {
    visibility = View.GONE
}

fun View.visibleOnUI() {
    visibility = View.VISIBLE
}

/** Hides the view but keeps its space. */
fun View.hideOnUI() {
    visibility = View.INVISIBLE
}

fun View.setMarginsOnUI(left: Int, top: Int, right: Int, bottom: Int) {
    val params = layoutParams as? ViewGroup.MarginLayoutParams ?: return
    params.setMargins(left, top, right, bottom)
    layoutParams = params
}
