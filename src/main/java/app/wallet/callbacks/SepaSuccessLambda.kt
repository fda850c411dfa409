package app.wallet.callbacks

import android.app.Activity
import android.content.DialogInterface

/**
 * A new bank account saved: closes the loading dialog and the screen, with RESULT_OK.
 */
class SepaSuccessLambda(val loadingDialog: DialogInterface, val activity: Activity, val kind: Int) : (Any?) -> Any? {
    override fun invoke(setupIntentId: Any?): Any? {
        loadingDialog.dismiss()
        activity.setResult(Activity.RESULT_OK)
        activity.finish()
        return Unit
    }
}
