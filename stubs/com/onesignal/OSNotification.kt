// Stand-in for the OneSignal push SDK (com.onesignal), which is not served. A received
// notification, read from its payload.
package com.onesignal

import org.json.JSONObject

/**
 * A push notification: its title, body and the sender's additional data.
 */
class OSNotification(val rawPayload: JSONObject) {
    val title: String? = rawPayload.optString("title").takeIf { it.isNotEmpty() }
    val body: String? = rawPayload.optString("alert").takeIf { it.isNotEmpty() }
    val additionalData: JSONObject? = rawPayload.optJSONObject("custom")
}
