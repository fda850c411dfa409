package app.redirect

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.onesignal.NotificationOpenedProcessor

/**
 * Hands its intent on and finishes at once, so it is never shown.
 */
abstract class BaseRedirectActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        NotificationOpenedProcessor.processFromContext(this, intent)

        // Finishing inside onCreate skips onStart and onResume, so nothing is drawn.
        finish()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)

        NotificationOpenedProcessor.processFromContext(this, intent)

        finish()
    }
}
