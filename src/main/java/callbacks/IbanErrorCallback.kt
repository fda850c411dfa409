package callbacks

import android.content.DialogInterface
import io.ralbetia.padamvx.R
import io.ralbetia.padamvx.wallet.user_payment_method.manage.SepaManageWalletActivity
import util.AppUtils

/**
 * Failure of a call from the saved bank accounts screen (kind as in IbanSuccessCallback): closes the loading
 * dialog and shows the message.
 */
class IbanErrorCallback(val loadingDialog: DialogInterface, val activity: SepaManageWalletActivity, val kind: Int) :
    (Any?, Any?) -> Any?, (Any?, Any?, Any?) -> Any? {
    override fun invoke(message: Any?, code: Any?): Any? {
        loadingDialog.dismiss()
        AppUtils.showErrorDialog(activity, message?.toString() ?: activity.getString(R.string.error_generic), null,
            activity.getString(R.string.ACTION_OK))
        return Unit
    }

    override fun invoke(message: Any?, code: Any?, body: Any?): Any? = invoke(message, code)
}
