package ui

import app.util.AppUtils
import android.view.View

/**
 * Visibility and margin changes of the ride screens' views.
 */
fun View.goneOnUI() = AppUtils.setGone(this)

fun View.visibleOnUI() = AppUtils.setVisible(this)

/** Hides the view but keeps its space. */
fun View.hideOnUI() = AppUtils.setInvisible(this)

fun View.setMarginsOnUI(left: Int, top: Int, right: Int, bottom: Int) = AppUtils.setMargins(this, left, top, right, bottom)
