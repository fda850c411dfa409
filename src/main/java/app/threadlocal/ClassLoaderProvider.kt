package app.threadlocal

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.appcompat.content.res.AppCompatResources

/**
 * Loads drawables by resource id through AppCompat, so vector drawables load on every API level.
 */
object ClassLoaderProvider {
    fun loadDrawable(context: Context, resId: Int): Drawable? = AppCompatResources.getDrawable(context, resId)

    fun getDrawable(context: Context, resId: Int): Drawable? = loadDrawable(context, resId)
}
