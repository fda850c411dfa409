package app.wallet.callbacks

import android.app.Activity
import android.content.DialogInterface
import io.ralbetia.padamvx.R
import app.util.AppUtils

/**
 * Failure of a wallet call (saving a card or bank account, loading, deleting or choosing a saved
 * method): closes the loading dialog and shows the message.
 */
class CardErrorLambda(val loadingDialog: DialogInterface, val activity: Activity, val kind: Int) :
    (Any?, Any?) -> Any?, (Any?, Any?, Any?) -> Any? {
    override fun invoke(message: Any?, code: Any?): Any? {
        loadingDialog.dismiss()
        AppUtils.showErrorDialog(activity, message?.toString() ?: activity.getString(R.string.error_generic), null,
            activity.getString(R.string.ACTION_OK))
        return Unit
    }

    override fun invoke(message: Any?, code: Any?, body: Any?): Any? = invoke(message, code)
}
