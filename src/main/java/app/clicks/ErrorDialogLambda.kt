package app.clicks

import android.app.Activity
import android.app.Dialog
import io.ralbetia.padamvx.R
import app.util.AppUtils

/**
 * Failure callback of a screen's request: closes the loading dialog and shows the error message
 * with an OK button. kind tells the request it serves.
 */
class ErrorDialogLambda(val dialog: Dialog, val activity: Activity, val kind: Int) : (Any?, Any?) -> Any? {

    override fun invoke(message: Any?, code: Any?): Any? {
        dialog.dismiss()
        AppUtils.showErrorDialog(activity, message as String, null, activity.getString(R.string.ACTION_OK))
        return Unit
    }
}
