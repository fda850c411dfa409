package io.ralbetia.padamvx

import android.app.Activity
import android.content.Intent
import app.redirect.BaseRedirectActivity
import app.bookings.history.RidesTabsFragment
import com.onesignal.OneSignal
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The push service's screen that a tapped notification opens (its own subclass of the app's redirect screen). */
class NotificationTapActivity : BaseRedirectActivity()

@RunWith(RobolectricTestRunner::class)
class PushTest {
    private val host = AppHost()

    @After
    fun stop() = host.stop()

    /** Follows the screens started from [first] until one of [target] is shown. */
    private fun <T : Activity> follow(first: Activity, target: Class<T>): T {
        var current = first
        repeat(10) {
            if (target.isInstance(current)) return target.cast(current)
            assertTrue(host.idleUntil { shadowOf(current).peekNextStartedActivity() != null })
            val next = shadowOf(current).nextStartedActivity
            @Suppress("UNCHECKED_CAST")
            current = Robolectric.buildActivity(Class.forName(next.component!!.className) as Class<Activity>, next).setup().get()
        }
        throw AssertionError("did not reach ${target.simpleName}")
    }

    @Test
    fun aReceivedNotificationIsHandedToTheAppsExtension() {
        val payload = JSONObject().put("title", "Your bus").put("alert", "arrives in 5 minutes")
            .put("custom", JSONObject().put("booking_id", 12))

        val event = OneSignal.notificationReceived(host.context, payload)!!

        assertEquals("Your bus", event.notification.title)
        // The extension only reads the notification: the push service shows it as it came.
        assertFalse(event.isComplete)
    }

    @Test
    fun aTappedNotificationOpensTheAppOnTheScreenItNames() {
        host.signIn("alice@example.com", "secret123")
        host.chooseTerritory("riverside")
        val tap = Intent(host.context, NotificationTapActivity::class.java)
            .putExtra("extra-hashmap", hashMapOf<String, Any?>("extra-navigation-data" to "Menu_RIDES"))

        val redirect = Robolectric.buildActivity(NotificationTapActivity::class.java, tap).setup().get()
        assertTrue(redirect.isFinishing)
        val main = follow(redirect, MainActivity::class.java)

        assertTrue(host.idleUntil { main.supportFragmentManager.findFragmentById(R.id.content_frame) is RidesTabsFragment })
    }
}
