package compat

import android.graphics.drawable.Drawable
import android.view.View

/**
 * Sets a view's background; null clears it.
 */
object BackgroundHelper {
    fun setBackground(view: View, background: Drawable?) {
        view.background = background
    }
}
