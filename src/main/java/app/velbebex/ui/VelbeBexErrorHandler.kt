package app.velbebex.ui

import androidx.appcompat.app.AlertDialog
import app.dispatch.DispatchLambda
import androidx.appcompat.app.AlertDialog as ProgressDialog
import io.ralbetia.padamvx.R
import io.ralbetia.padamvx.payment.velbebex.VelbeBexActivity
import app.util.AppUtils

/**
 * Handles errors
 * ActionId:0 shows an error dialog
 * ActionId:1 shows an alert with an optional title
 */
class VelbeBexErrorHandler private constructor(
    private val actionId:Int,
    val mDialog: ProgressDialog,
    private val activity: VelbeBexActivity
) :
    (Any?, Any?) -> Unit {

    /**
     * Argument order picks the mode: dialog first gives the alert mode 1, activity first gives the
     * error-dialog mode 0.
     */
    constructor(mDialog: ProgressDialog, activity: VelbeBexActivity) : this(1, mDialog, activity)

    constructor(activity: VelbeBexActivity, mDialog: ProgressDialog) : this(0, mDialog, activity)

    companion object{
        private val DEFAULT_MODE = 0
    }
    override operator fun invoke(message: Any?, errorCode: Any?) {
        when(actionId){
            // Mode 0 needs a non-null String message; mode 1 allows a null message, used as title,
            // and needs a String errorCode as the text.
            DEFAULT_MODE-> showError(message as String)
            else -> showAlert(message as String?, errorCode as String)
        }
    }

    /**
     * Shows the error in an error dialog
     */
    private fun showError(message: String){
        AppUtils.showErrorDialog(
            activity,
            message,
            null,
            activity.getString(R.string.ACTION_OK),
            null,
            DispatchLambda(11, activity)
        )
        mDialog.dismiss()
    }

    /**
     * Shows the error in an alert, with the title when there is one
     */
    private fun showAlert(title: String?, errorMessage: String)
    {mDialog.dismiss()
        val builder = AlertDialog.Builder(activity)
        builder.setMessage(errorMessage)
        builder.setPositiveButton(
            activity.getString(R.string.ok), null
        )
        // Without a title the alert shows the message alone.
        if (title != null) {
            builder.setTitle(title)
        }
        builder.show()}
}
