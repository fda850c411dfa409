package purchase

import android.app.Activity
import androidx.appcompat.app.AlertDialog
import app.util.AppUtils

/**
 * Result of a credits purchase: the loading [dialog] is closed; kind 2 (success) closes the shop
 * [activity] (and the shop below it), kind 3 (failure) shows the error message.
 */
class PurchaseCallback(val dialog: AlertDialog, val activity: Activity, val kind: Int) : (Any?, Any?) -> Any? {
    override fun invoke(p1: Any?, p2: Any?): Any? {
        dialog.dismiss()
        if (kind == 2) {
            // RESULT_OK closes the shop the pay screen was opened from as well.
            activity.setResult(Activity.RESULT_OK)
            activity.finish()
        } else {
            AppUtils.showErrorDialog(activity, p1 as String, null, activity.getString(io.ralbetia.padamvx.R.string.ACTION_OK), null, null)
        }
        return Unit
    }
}
