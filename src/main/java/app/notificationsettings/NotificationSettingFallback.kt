package app.notificationsettings

import android.app.Dialog

/**
 * The success callback of updating a saved notification preference: the loading dialog closes.
 */
class NotificationSettingFallback(val dialog: Dialog, val kind: Int) : (Any?) -> Any? {

    override fun invoke(response: Any?): Any? {
        dialog.dismiss()
        return Unit
    }
}
