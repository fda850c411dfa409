package ui

import app.util.AppUtils
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import io.ralbetia.padamvx.R
import androidx.core.graphics.drawable.DrawableCompat

/**
 * View helpers of the ride screens.
 */
object UiUtils {
    fun setVisible(view: View?) = AppUtils.setVisible(view)

    fun setGone(view: View?) = AppUtils.setGone(view)

    fun setBoldAllCaps(textView: TextView?) {
        textView?.setTypeface(textView.typeface, Typeface.BOLD)
        textView?.isAllCaps = true
    }

    /** A new list holding the given items. */
    fun <T> toArrayList(items: Collection<T>): ArrayList<T> = AppUtils.toArrayList(items.toList())

    /** A colour state list of the one [color] for every state. */
    fun asColorStateList(color: Int): ColorStateList = ColorStateList.valueOf(color)

    /** Tints [drawable] with [tint], in place. */
    fun tintDrawable(tint: ColorStateList, context: Context, drawable: Drawable) {
        DrawableCompat.setTintList(DrawableCompat.wrap(drawable.mutate()), tint)
    }

    /**
     * Asks to confirm: a dialog with title, subtitle (if any) above message, a confirm button that
     * runs onConfirm and a cancelText button that only closes it.
     */
    fun showConfirmDialog(
        context: Context, title: String, subtitle: String?, message: String, cancelText: String,
        onConfirm: (Any?) -> Any?
    ): AlertDialog = AlertDialog.Builder(context)
        .setTitle(title)
        .setMessage(if (subtitle != null) "$subtitle\n\n$message" else message)
        .setPositiveButton(context.getString(R.string.ACTION_CONFIRM)) { _, _ -> onConfirm(null) }
        .setNegativeButton(cancelText, null)
        .show()
}
