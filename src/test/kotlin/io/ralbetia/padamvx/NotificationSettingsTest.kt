/*
 * Tests the notification settings screen. It waits for three groups, finds the SMS toggle in the
 * first (bookings) group, and turns it on and then off. The first click must create one stored
 * preference for BOOKING_NOTIFICATIONS with SMS true. The second click must set that same object's
 * SMS to false without adding a second entry. toggles walks the view tree depth-first and collects
 * ChannelToggleView instances in child order.
 */
package io.ralbetia.padamvx

import android.view.View
import android.view.ViewGroup
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import androidx.recyclerview.widget.RecyclerView
import io.ralbetia.padamvx.userinfo.account.notificationsettings.NotificationSettingsActivity
import widgets.ChannelToggleView

@RunWith(RobolectricTestRunner::class)
class NotificationSettingsTest {
    private val host = AppHost()

    @After
    fun stop() = host.stop()

    /**
     * A ChannelToggleView is returned alone, without searching inside it. Any other leaf view
     * contributes nothing.
     */
    private fun toggles(view: View): List<ChannelToggleView> = when (view) {
        is ChannelToggleView -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { toggles(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun turningAChannelOnThenOffStoresThePreference() {
        val user = newCustomer(host)
        val screen = openRow(host, openAccount(host, user), R.id.row_edit_notifications, NotificationSettingsActivity::class.java).get()
        val groups = screen.findViewById<RecyclerView>(R.id.rv_notification_settings)
        // The wait covers both the adapter's three groups and at least one bound row, because
        // getChildAt(0) needs a laid-out child.
        assertTrue(host.idleUntil { groups.adapter?.itemCount == 3 && groups.childCount > 0 })
        // The bookings group comes first.
        val bookings = groups.getChildAt(0)
        assertTrue(texts(bookings).contains(screen.getString(R.string.LABEL_MY_BOOKINGS_MANAGEMENT)))
        // The toggle is found by its label, so the order of channels within a group does not
        // matter. first throws if no label matches.
        val sms = toggles(bookings).first { it.text == screen.getString(R.string.LABEL_SMS) }
        assertFalse(sms.isChecked)

        // The first change creates the group's preference, the next updates it.
        sms.performClick()
        // The app takes the stored id only once the answer is back and its loading dialog closes:
        // the user cannot toggle again before then.
        assertTrue(host.idleUntil { host.backend.account.notificationPreferences[user.id]?.size == 1 &&
            ShadowDialog.getLatestDialog()?.isShowing == false })
        // The object is held so that the later wait watches this same stored preference change.
        val stored = host.backend.account.notificationPreferences[user.id]!!.single()
        assertEquals("BOOKING_NOTIFICATIONS", stored.getString("notification_group_key"))
        assertTrue(stored.getJSONObject("channels").getBoolean("SMS"))

        sms.performClick()
        assertTrue(host.idleUntil { !stored.getJSONObject("channels").getBoolean("SMS") })
        // There is still one entry: the second click updated the preference instead of adding one.
        assertEquals(1, host.backend.account.notificationPreferences[user.id]!!.size)
    }
}
