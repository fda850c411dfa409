package helper

import android.content.Context
import android.graphics.drawable.Drawable
import app.theme.tintNavigationIcon

/**
 * The theme's colour helpers, as the styled buttons call them.
 */
object ToastHelper {
    /** The colour the theme shows for [color]. */
    @JvmStatic
    fun resolveColor(color: Int): Int = app.theme.resolveColor(color).defaultColor

    /** Tints [drawable] with [color]. */
    @JvmStatic
    fun tintDrawable(color: Int, context: Context, drawable: Drawable) {
        tintNavigationIcon(app.theme.resolveColor(color), context, drawable)
    }
}
