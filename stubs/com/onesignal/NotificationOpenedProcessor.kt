// Stand-in for the OneSignal push SDK (com.onesignal), which is not served. Opening a notification.
package com.onesignal

import android.content.Context
import android.content.Intent

/**
 * Handles the tap on a notification: opens the app at its launcher screen, with the
 * notification's extras.
 */
object NotificationOpenedProcessor {
    @JvmStatic
    fun processFromContext(context: Context, intent: Intent) {
        val launch = context.packageManager.getLaunchIntentForPackage(context.packageName) ?: return
        intent.extras?.let { launch.putExtras(it) }
        launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        context.startActivity(launch)
    }
}
