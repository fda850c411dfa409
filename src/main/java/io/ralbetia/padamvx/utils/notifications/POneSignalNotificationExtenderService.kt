/*
 * Handles remote notifications from OneSignal by reading each event's notification; the !! makes a
 * null event throw.
 */
package io.ralbetia.padamvx.utils.notifications

import android.content.Context
import com.onesignal.OSNotificationReceivedEvent
import com.onesignal.OneSignal

class POneSignalNotificationExtenderService : OneSignal.OSRemoteNotificationReceivedHandler {
    override fun remoteNotificationReceived(context: Context?, notificationReceived: OSNotificationReceivedEvent?) {
        notificationReceived!!.notification
    }
}
