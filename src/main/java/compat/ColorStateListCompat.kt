package compat

import android.content.Context
import android.content.res.ColorStateList
import androidx.annotation.ColorRes
import androidx.appcompat.content.res.AppCompatResources

/**
 * Loads color state list resources.
 */
object ColorStateListCompat {

    /**
     * The color state list of a color resource id, or null when it cannot be loaded.
     */
    @JvmStatic
    fun getColorStateList(context: Context, @ColorRes id: Int): ColorStateList? =
        AppCompatResources.getColorStateList(context, id)
}
