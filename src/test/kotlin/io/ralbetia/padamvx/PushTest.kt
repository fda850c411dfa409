package io.ralbetia.padamvx

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.widget.ImageButton
import androidx.appcompat.widget.Toolbar
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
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
import java.time.Duration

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
        // The toolbar's menu icon then opens the drawer, and a second tap closes it.
        val toolbar = main.findViewById<Toolbar>(R.id.toolbar)
        val menu = (0 until toolbar.childCount).map(toolbar::getChildAt).first { it is ImageButton && it.drawable == toolbar.navigationIcon }
        val drawer = main.findViewById<DrawerLayout>(R.id.drawer_layout)
        // (The drawer slides a step each frame that the screen draws: the clock moves on and the drawer computes its place.)
        val frames = { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16)); drawer.computeScroll() }
        menu.performClick()
        assertTrue(host.idleUntil { frames(); drawer.isDrawerOpen(GravityCompat.START) })
        menu.performClick()
        assertTrue(host.idleUntil { frames(); !drawer.isDrawerVisible(GravityCompat.START) })
    }
}
