package app.notificationsettings

import android.app.Dialog
import io.ralbetia.padamvx.R
import io.ralbetia.padamvx.userinfo.account.notificationsettings.NotificationSettingsActivity
import app.util.AppUtils
import widgets.ChannelToggleView

/**
 * The error callback of saving a notification channel toggle (kind 0 on create, 1 on update): the
 * loading dialog closes, the toggle goes back to its saved state and the error is shown.
 */
class NotificationSettingCallback(
    val toggleView: ChannelToggleView,
    val dialog: Dialog,
    val activity: NotificationSettingsActivity,
    val kind: Int
) : (Any?, Any?) -> Any? {

    override fun invoke(message: Any?, code: Any?): Any? {
        dialog.dismiss()
        // The channel's checked listener writes the reverted value back into the group.
        toggleView.isChecked = !toggleView.isChecked
        AppUtils.showErrorDialog(activity, message as String, null, activity.getString(R.string.ACTION_OK))
        return Unit
    }
}
