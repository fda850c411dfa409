package handlers

import android.app.Dialog
import io.ralbetia.padamvx.R
import io.ralbetia.padamvx.userinfo.account.notificationsettings.NotificationSettingsActivity
import app.util.AppUtils

/**
 * Failure of the notification preferences request (kind 6): closes the loading dialog and shows
 * the error message.
 */
class CustomerInfoErrorListener(val dialog: Dialog, val kind: Int, val activity: NotificationSettingsActivity) : (Any?, Any?) -> Any? {

    override fun invoke(message: Any?, code: Any?): Any? {
        dialog.dismiss()
        AppUtils.showErrorDialog(activity, message as String, null, activity.getString(R.string.ACTION_OK))
        return Unit
    }
}
