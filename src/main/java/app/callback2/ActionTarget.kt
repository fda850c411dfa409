package app.callback2

import android.content.DialogInterface
import androidx.fragment.app.Fragment
import io.ralbetia.padamvx.R
import app.util.AppUtils

/**
 * The error callback (message, code) of a request sent behind a loading dialog from a fragment
 * (kind 23: the home map's booking of a proposition): closes the dialog and shows the message.
 */
class ActionTarget(val dialog: DialogInterface, val kind: Int, val fragment: Fragment) : (Any?, Any?) -> Any? {
    override fun invoke(message: Any?, code: Any?): Any? {
        dialog.dismiss()
        val context = fragment.context ?: return Unit
        AppUtils.showErrorDialog(context, message as? String ?: "", null, context.getString(R.string.ACTION_OK))
        return Unit
    }
}
