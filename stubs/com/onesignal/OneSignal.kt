// Stand-in for the OneSignal push SDK (com.onesignal), which is not served and needs the push
// service on the device. Only what the app calls is here, plus the entry through which a received
// notification is handed to the app's extension.
package com.onesignal

import android.content.Context
import android.content.pm.PackageManager
import org.json.JSONObject

/**
 * Hands received notifications to the app's notification extension: the class named by the
 * manifest's application meta-data "com.onesignal.NotificationServiceExtension".
 */
object OneSignal {

    /** The app's extension, told of every notification received. */
    interface OSRemoteNotificationReceivedHandler {
        fun remoteNotificationReceived(context: Context?, notificationReceived: OSNotificationReceivedEvent?)
    }

    /**
     * A notification arrived with this payload (keys "title", "alert" and "custom", as the push
     * service sends them): builds it and hands it to the extension. Returns the event, or null
     * when the app declares no extension.
     */
    @JvmStatic
    fun notificationReceived(context: Context, payload: JSONObject): OSNotificationReceivedEvent? {
        val info = context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
        val className = info.metaData?.getString("com.onesignal.NotificationServiceExtension") ?: return null
        val extension = Class.forName(className).getDeclaredConstructor().newInstance() as OSRemoteNotificationReceivedHandler
        val event = OSNotificationReceivedEvent(OSNotification(payload))
        extension.remoteNotificationReceived(context, event)
        return event
    }
}
