package app.support

import android.view.View

/**
 * Told when a list item's view is long-clicked; returns whether the click was handled.
 */
fun interface ItemLongClickListener {
    fun onItemLongClick(view: View): Boolean
}
