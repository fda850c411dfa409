package io.ralbetia.padamvx

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import app.account.EditAccountFragment
import app.model.Customer
import app.registry.ServiceLocator
import backend.User
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import androidx.recyclerview.widget.RecyclerView
import io.ralbetia.padamvx.userinfo.account.notificationsettings.NotificationSettingsActivity
import widgets.ChannelToggleView

@RunWith(RobolectricTestRunner::class)
class NotificationSettingsTest {
    private val host = AppHost()

    @After
    fun stop() = host.stop()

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
        assertTrue(host.idleUntil { groups.adapter?.itemCount == 3 && groups.childCount > 0 })
        // The bookings group comes first.
        val bookings = groups.getChildAt(0)
        assertTrue(texts(bookings).contains(screen.getString(R.string.LABEL_MY_BOOKINGS_MANAGEMENT)))
        val sms = toggles(bookings).first { it.text == screen.getString(R.string.LABEL_SMS) }
        assertFalse(sms.isChecked)

        // The first change creates the group's preference, the next updates it.
        sms.performClick()
        // The app takes the stored id only once the answer is back and its loading dialog closes:
        // the user cannot toggle again before then.
        assertTrue(host.idleUntil { host.backend.account.notificationPreferences[user.id]?.size == 1 &&
            ShadowDialog.getLatestDialog()?.isShowing == false })
        val stored = host.backend.account.notificationPreferences[user.id]!!.single()
        assertEquals("BOOKING_NOTIFICATIONS", stored.getString("notification_group_key"))
        assertTrue(stored.getJSONObject("channels").getBoolean("SMS"))

        sms.performClick()
        assertTrue(host.idleUntil { !stored.getJSONObject("channels").getBoolean("SMS") })
        assertEquals(1, host.backend.account.notificationPreferences[user.id]!!.size)
    }
}

// Helpers of this test file: a fresh customer, the app started signed in on the account
// overview, the screen a row opens, and what the user reads.

private fun newCustomer(host: AppHost, firstName: String = "Robin"): User {
    val user = User(host.backend.users.maxOf { it.id } + 1, "acct2-${System.nanoTime()}@example.com", "secret123",
        firstName, "Stone", "+33611223344", "riverside")
    host.backend.users.add(user)
    return user
}

/** Starts the app signed in as [user] and opens the account overview from the drawer header. */
private fun openAccount(host: AppHost, user: User): Pair<MainActivity, EditAccountFragment> {
    host.signIn(user.email, user.password)
    host.chooseTerritory("riverside")
    val main = host.launch(MainActivity::class.java)
    assertTrue(host.idleUntil { (ServiceLocator.profileHolder as? Customer)?.email == user.email })
    main.headerBlock!!.view.performClick()
    assertTrue(host.idleUntil { main.supportFragmentManager.findFragmentById(R.id.content_frame) is EditAccountFragment })
    return main to main.supportFragmentManager.findFragmentById(R.id.content_frame) as EditAccountFragment
}

/** Clicks the overview's row [rowId] and starts the screen it opens. */
private fun <T : Activity> openRow(host: AppHost, account: Pair<MainActivity, EditAccountFragment>, rowId: Int, type: Class<T>): ActivityController<T> {
    account.second.requireView().findViewById<View>(rowId).performClick()
    host.idle()
    val intent = shadowOf(account.first).nextStartedActivity
    assertEquals(type.name, intent.component!!.className)
    return Robolectric.buildActivity(type, intent).setup()
}

private fun texts(view: View): List<String> = when (view) {
    is TextView -> listOf(view.text.toString())
    is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
    else -> emptyList()
}

private fun editTexts(view: View): List<EditText> = when (view) {
    is EditText -> listOf(view)
    is ViewGroup -> (0 until view.childCount).flatMap { editTexts(view.getChildAt(it)) }
    else -> emptyList()
}

/** The texts of the dialog shown last, or none. */
private fun dialogTexts(): List<String> = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView?.let { texts(it) }.orEmpty()

/** The text of the toast shown last, plain or in the app's own toast view. */
private fun toastTexts(): List<String> = listOfNotNull(ShadowToast.getTextOfLatestToast()?.toString()) +
    ShadowToast.getLatestToast()?.view?.let { texts(it) }.orEmpty()
