/*
 * Holds a group row's view and listener; onBindViewHolder sets copyPreference, which channel
 * listeners read when fired.
 */
package app.notificationsettings.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.model.Settings2
import settings.NotificationSettingsView

class PreferenceGroupViewHolder(
    val container: View,
    val listener: NotificationSettingsView
) : RecyclerView.ViewHolder(container) {
    lateinit var copyPreference: Settings2
}
