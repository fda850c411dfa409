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
import io.ralbetia.padamvx.userinfo.account.editcontacts.EditUserContactActivity
import io.ralbetia.padamvx.userinfo.account.editfavorites.EditUserFavoritesActivity
import io.ralbetia.padamvx.userinfo.account.editpassword.EditUserPasswordActivity
import io.ralbetia.padamvx.userinfo.account.editphone.EditUserPhoneActivity
import io.ralbetia.padamvx.userinfo.account.edituserinfo.EditUserInfoActivity
import io.ralbetia.padamvx.userinfo.account.managedata.ManageUserDataActivity
import io.ralbetia.padamvx.userinfo.account.notificationsettings.NotificationSettingsActivity

@RunWith(RobolectricTestRunner::class)
class AccountOverviewTest {
    private val host = AppHost()

    @After
    fun stop() = host.stop()

    @Test
    fun theOverviewShowsTheCustomerAndEachRowOpensItsScreen() {
        val user = newCustomer(host)
        val (main, fragment) = openAccount(host, user)
        val view = fragment.requireView()

        assertEquals("Robin Stone", view.findViewById<TextView>(R.id.tv_account_name).text.toString())
        assertEquals(user.email, view.findViewById<TextView>(R.id.tv_account_email).text.toString())
        val rows = linkedMapOf(
            R.id.row_edit_info to EditUserInfoActivity::class.java,
            R.id.row_edit_phone to EditUserPhoneActivity::class.java,
            R.id.row_edit_password to EditUserPasswordActivity::class.java,
            R.id.row_edit_favorite to EditUserFavoritesActivity::class.java,
            R.id.row_edit_notifications to NotificationSettingsActivity::class.java,
            R.id.row_edit_contact to EditUserContactActivity::class.java,
            R.id.row_edit_data to ManageUserDataActivity::class.java,
        )
        val extras = HashMap<Int, Map<*, *>?>()
        for ((rowId, screen) in rows) {
            view.findViewById<View>(rowId).performClick()
            host.idle()
            val intent = shadowOf(main).nextStartedActivity
            assertEquals(screen.name, intent.component!!.className)
            extras[rowId] = intent.getSerializableExtra("extra-hashmap") as Map<*, *>?
        }
        // The phone and data screens get what they edit from the profile.
        assertEquals("+33611223344", extras[R.id.row_edit_phone]!!["extra-phone-number"])
        assertEquals(false, extras[R.id.row_edit_data]!!["extra-user-opt-in-market"])
    }

    @Test
    fun signingOutForgetsTheSessionAndStartsOver() {
        val user = newCustomer(host)
        val (main, fragment) = openAccount(host, user)

        fragment.requireView().findViewById<View>(R.id.row_sign_out).performClick()
        host.idle()

        assertFalse(ServiceLocator.getUserSession().isLoggedIn())
        assertEquals(null, ServiceLocator.profileHolder)
        assertTrue(app.territory.TerritoryManager.current.isKeyEmpty)
        assertEquals(SplashActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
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
