/*
 * Robolectric tests of the account overview. Each test makes a customer with newCustomer and opens
 * the account screen with openAccount, which returns the main activity and the account fragment.
 * The tests then click rows and check the recorded intents or the session state. host.stop runs
 * after every test to tear down what the host set up.
 */
package io.ralbetia.padamvx

import android.view.View
import android.widget.TextView
import app.registry.ServiceLocator
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import io.ralbetia.padamvx.userinfo.account.editcontacts.EditUserContactActivity
import io.ralbetia.padamvx.userinfo.account.editfavorites.EditUserFavoritesActivity
import io.ralbetia.padamvx.userinfo.account.editpassword.EditUserPasswordActivity
import io.ralbetia.padamvx.userinfo.account.editphone.EditUserPhoneActivity
import io.ralbetia.padamvx.userinfo.account.edituserinfo.EditUserInfoActivity
import io.ralbetia.padamvx.userinfo.account.managedata.ManageUserDataActivity
import io.ralbetia.padamvx.userinfo.account.notificationsettings.NotificationSettingsActivity

@RunWith(RobolectricTestRunner::class)
class AccountOverviewTest {
    /**
     * JUnit makes a new test instance for each test method, so each test gets its own host.
     */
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
        // A linked map keeps insertion order, so the rows are clicked in the order listed and a
        // failure points at the first wrong row.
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
            // Runs the pending main-looper work so that the click's activity start has been
            // recorded before it is read.
            host.idle()
            // nextStartedActivity removes the intent it returns, so each row is checked against
            // the intent that followed its own click.
            val intent = shadowOf(main).nextStartedActivity
            assertEquals(screen.name, intent.component!!.className)
            // A row started without the extra stores null; only the phone and data rows are
            // dereferenced below.
            extras[rowId] = intent.getSerializableExtra("extra-hashmap") as Map<*, *>?
        }
        // The phone and data screens get what they edit from the profile.
        assertEquals("+33611223344", extras[R.id.row_edit_phone]!!["extra-phone-number"])
        // The new customer's marketing opt-in reaches the data screen as false.
        assertEquals(false, extras[R.id.row_edit_data]!!["extra-user-opt-in-market"])
    }

    @Test
    fun aCustomerWithoutAFirstNameGetsTheWholeProfile() {
        val user = newCustomer(host, firstName = "")
        val (main, fragment) = openAccount(host, user)

        assertEquals(user.email, fragment.requireView().findViewById<TextView>(R.id.tv_account_email).text.toString())
        // With an empty first name, the profile-picture initial is expected to be S, the first
        // letter of the surname Stone.
        assertEquals("S", main.findViewById<TextView>(R.id.tv_profile_pic).text.toString())
    }

    @Test
    fun signingOutForgetsTheSessionAndStartsOver() {
        val user = newCustomer(host)
        val (main, fragment) = openAccount(host, user)

        fragment.requireView().findViewById<View>(R.id.row_sign_out).performClick()
        host.idle()

        // Signing out must clear the login, the profile holder and the territory key, then restart
        // from the splash screen.
        assertFalse(ServiceLocator.getUserSession().isLoggedIn())
        assertEquals(null, ServiceLocator.profileHolder)
        assertTrue(app.territory.TerritoryManager.current.isKeyEmpty)
        assertEquals(SplashActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }
}
