package app.core2

import android.view.View
import androidx.core.view.ViewCompat

/**
 * Tells whether a view is attached to a window, through androidx.core's ViewCompat.
 */
object ViewAttachCompat {
    @JvmStatic
    fun isAttachedToWindow(view: View): Boolean = ViewCompat.isAttachedToWindow(view)
}
