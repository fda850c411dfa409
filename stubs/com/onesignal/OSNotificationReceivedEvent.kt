// Stand-in for the OneSignal push SDK (com.onesignal), which is not served. What the app's
// extension receives for a notification.
package com.onesignal

/**
 * A notification received, handed to the app's extension; [complete] says whether (and which)
 * notification is to be shown.
 */
class OSNotificationReceivedEvent(val notification: OSNotification) {
    /** The notification to show, once the extension completed the event. */
    var completedWith: OSNotification? = null
        private set
    var isComplete = false
        private set

    fun complete(notification: OSNotification?) {
        completedWith = notification
        isComplete = true
    }
}
