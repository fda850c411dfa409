package io.ralbetia.padamvx.utils.views.inappbanner

import android.content.Context
import android.content.Intent
import app.model.InAppMessage

/**
 * Shows the in-app (marketing) messages, one at a time, full page.
 */
class InAppBanner(val context: Context) {

    /** True while a message is on screen; the screen that shows it sets it back to false. */
    var isShowing = false

    fun show(message: InAppMessage) {
        isShowing = true
        val extras = hashMapOf<String, Any>("extra-marketing-event" to message)
        context.startActivity(
            Intent(context, NotificationFullPageActivity::class.java)
                .putExtra("extra-hashmap", extras)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        )
    }
}
