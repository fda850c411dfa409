package app.theme

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import androidx.core.graphics.drawable.DrawableCompat

/**
 * Color helpers for the toolbar: a color as a state list, and tinting an icon with it.
 */

/**
 * The color as a state list that holds it for every state.
 */
fun resolveColor(color: Int): ColorStateList = ColorStateList.valueOf(color)

/**
 * Tints the drawable in place with the colors. The context is the one the drawable was loaded in.
 */
fun tintNavigationIcon(colors: ColorStateList, context: Context, drawable: Drawable) {
    DrawableCompat.setTintList(drawable, colors)
}
