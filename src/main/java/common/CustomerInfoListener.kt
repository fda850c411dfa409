package common

import android.app.Dialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.model.Settings2
import app.notificationsettings.adapter.NotificationSettingsAdapter
import io.ralbetia.padamvx.R
import io.ralbetia.padamvx.userinfo.account.notificationsettings.NotificationSettingsActivity

/**
 * Receives the user's notification preference groups (kind 16), closes the loading dialog and
 * lists the groups on the notification settings screen.
 */
class CustomerInfoListener(val dialog: Dialog, val kind: Int, val activity: NotificationSettingsActivity) : (Any?) -> Any? {

    override fun invoke(result: Any?): Any? {
        dialog.dismiss()
        val groups = (result as List<*>).filterIsInstance<Settings2>()
        val list = activity.findViewById<RecyclerView>(R.id.rv_notification_settings)
        list.layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        list.adapter = NotificationSettingsAdapter(activity, activity, groups, activity.pushEnabled)
        return Unit
    }
}
