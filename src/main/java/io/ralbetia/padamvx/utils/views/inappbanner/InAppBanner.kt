package io.ralbetia.padamvx.utils.views.inappbanner

import android.content.Context
import android.content.Intent
import app.booking.ui2.RideUtil
import org.json.JSONArray
import app.model.InAppMessage

/**
 * Shows the in-app (marketing) messages, one at a time, full page.
 */
class InAppBanner(val context: Context) {

    /** True while a message is on screen; the screen that shows it sets it back to false. */
    var isShowing = false

    /** Opens [message] full page and keeps its id among those shown ("shown_marketing_events"). */
    fun show(message: InAppMessage) {
        isShowing = true
        val storage = RideUtil.getShownMarketingEvents()
        storage.preferences.edit()
            .putString("shown_marketing_events", JSONArray(storage.getShownEventIds().orEmpty() + message.id).toString()).apply()
        val extras = hashMapOf<String, Any>("extra-marketing-event" to message)
        context.startActivity(
            Intent(context, NotificationFullPageActivity::class.java)
                .putExtra("extra-hashmap", extras)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        )
    }
}
