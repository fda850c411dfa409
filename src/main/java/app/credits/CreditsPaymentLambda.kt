package app.credits

import android.app.Activity
import android.content.DialogInterface
import io.ralbetia.padamvx.R
import app.util.AppUtils

/**
 * Failure callback of a credits purchase payment: closes the loading dialog and shows the message.
 * kind is the caller's variant.
 */
class CreditsPaymentLambda(val loadingDialog: DialogInterface, val activity: Activity, val kind: Int) :
    (Any?, Any?) -> Any? {
    override fun invoke(message: Any?, code: Any?): Any? {
        loadingDialog.dismiss()
        // A provider's payment session gives (null, message); the other steps (message, code).
        val text = message as? String ?: code as? String ?: activity.getString(R.string.error_generic)
        AppUtils.showErrorDialog(activity, text, negativeText = activity.getString(R.string.ACTION_OK))
        return Unit
    }
}
