package verification

import android.app.Activity
import android.app.Dialog
import android.widget.Toast
import io.ralbetia.padamvx.R
import app.util.AppUtils

/**
 * Result of a phone validation request, which closes the loading dialog. Kind 1 (success, with the
 * validated number and a message) shows the message and closes the screen; kind 2 (failure, with
 * an error message and code) shows the error.
 */
class ValidationCallback(val dialog: Dialog, val activity: Activity, val kind: Int) : (Any?, Any?) -> Any? {

    override fun invoke(first: Any?, second: Any?): Any? {
        dialog.dismiss()
        if (kind == 1) {
            Toast.makeText(activity, second as String, Toast.LENGTH_LONG).show()
            activity.finish()
        } else {
            AppUtils.showErrorDialog(activity, first as String, null, activity.getString(R.string.ACTION_OK))
        }
        return Unit
    }
}
