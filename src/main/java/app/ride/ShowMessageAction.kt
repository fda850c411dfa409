/*
 * Acts as a two-argument function that dismisses a dialog and then reports the message in p1. Mode
 * 0 shows the message as a short toast, and any other mode shows it in an error dialog with a
 * single OK button. Both paths then forward p1 to the callback, passing p2 as a Boolean in mode 0
 * and as an Int otherwise.
 */
package app.ride

import io.ralbetia.padamvx.R
import android.content.Context
import android.widget.Toast
import androidx.compose.ui.platform.j0_2
import app.util.AppUtils

class ShowMessageAction(
    val dialog: androidx.appcompat.app.AlertDialog,
    val contextProvider : j0_2,
    val callback: Function2<Any?, Any?, Any?>?,
    val mode: Int
) : Function2<Any?, Any?, Any?> {
    override fun invoke(p1: Any?, p2: Any?): Any {
        return when(mode){
            0 -> {
                dialog.dismiss()
                Toast.makeText(
                    contextProvider.c as Context,
                    p1 as String,
                    Toast.LENGTH_SHORT
                ).show()
                // Mode 0 requires a callback: a null one throws here, after the toast has already
                // been shown.
                callback!!.invoke(p1, p2 as Boolean?)
                return Unit
            }
            else -> {
                dialog.dismiss()
                val context: Context = contextProvider.c as Context
                AppUtils.showErrorDialog(
                    context,
                    p1 as String,
                    null,
                    context.getString(R.string.ACTION_OK),
                    null,
                    null
                )
                // Here the callback is optional, but p2 must be a non-null Number or the cast
                // throws.
                callback?.invoke(p1, (p2 as Number).toInt())
                return Unit
            }
        }
    }
}
