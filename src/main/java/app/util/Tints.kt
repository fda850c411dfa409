package app.util

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import androidx.core.graphics.drawable.DrawableCompat

/**
 * Tints a drawable with a colour state list.
 */
object Tints {

    fun colorStateList(color: Int): ColorStateList = ColorStateList.valueOf(color)

    /**
     * The drawable is tinted in place; context is the screen it is drawn for.
     */
    fun tint(colors: ColorStateList, context: Context, drawable: Drawable) {
        DrawableCompat.setTintList(drawable, colors)
    }
}
