/*
 * Edits a customer's profile on EditUserInfoActivity, opened from the account overview's
 * row_edit_info. Saving sends the names to the backend user, finishes the screen and shows a
 * profile_updated toast. Resuming MainActivity then refreshes both the overview and the drawer
 * header. A data-consent save made afterwards must keep the new names, and an email already used
 * by another account is refused with a dialog.
 */
package io.ralbetia.padamvx

import android.view.View
import android.widget.EditText
import android.widget.TextView
import app.account.EditAccountFragment
import backend.User
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import io.ralbetia.padamvx.userinfo.account.edituserinfo.EditUserInfoActivity
import io.ralbetia.padamvx.userinfo.account.managedata.ManageUserDataActivity

@RunWith(RobolectricTestRunner::class)
class EditProfileTest {
    private val host = AppHost()

    @After
    fun stop() = host.stop()

    /**
     * Opens the account screen for the user first; the second overload takes an account pair
     * already open, so a test can keep that pair for later checks.
     */
    private fun openProfile(user: User): EditUserInfoActivity = openProfile(openAccount(host, user))

    private fun openProfile(account: Pair<MainActivity, EditAccountFragment>): EditUserInfoActivity =
        openRow(host, account, R.id.row_edit_info, EditUserInfoActivity::class.java).get()

    @Test
    fun savingTheProfileUpdatesTheAccount() {
        val user = newCustomer(host)
        val account = openAccount(host, user)
        val screen = openProfile(account)
        assertEquals(user.email, screen.findViewById<EditText>(R.id.tied_email).text.toString())

        screen.findViewById<EditText>(R.id.tied_firstname).setText("Robert")
        screen.findViewById<EditText>(R.id.tied_lastname).setText("Quill")
        screen.findViewById<View>(R.id.savebtn).performClick()

        assertTrue(host.idleUntil { screen.isFinishing })
        assertEquals("Robert", user.firstName)
        assertEquals("Quill", user.lastName)
        assertTrue(toastTexts().toString(), toastTexts().contains(screen.getString(R.string.profile_updated)))
        // Back on the account overview, it and the drawer header show the saved names, and a consent saved next keeps them.
        val (main, overview) = account
        // Pausing and resuming MainActivity through its stored controller runs the resume path
        // that refreshes the overview and the header.
        host.controllers[main]!!.pause().resume()
        assertEquals("Robert Quill", overview.requireView().findViewById<TextView>(R.id.tv_account_name).text.toString())
        assertEquals("Robert Quill", main.headerBlock!!.view.findViewById<TextView>(R.id.tv_user_name).text.toString())
        val data = openRow(host, account, R.id.row_edit_data, ManageUserDataActivity::class.java).get()
        // single fails unless the data screen shows exactly one checkbox, which the test ticks.
        checkboxes(data.findViewById(R.id.tripPersonInfoRecyclerView)).single().performClick()
        host.idle()
        data.findViewById<View>(R.id.saveBtn).performClick()
        assertTrue(host.idleUntil { data.isFinishing })
        // The ticked box sets the marketing opt-in on the backend user.
        assertTrue(user.optInMarket)
        // Saving consent must not overwrite the names saved just before.
        assertEquals("Robert Quill", "${user.firstName} ${user.lastName}")
    }

    @Test
    fun anEmailAnotherAccountUsesIsRefused() {
        val user = newCustomer(host)
        val email = user.email
        val screen = openProfile(user)

        screen.findViewById<EditText>(R.id.tied_email).setText("alice@example.com")
        screen.findViewById<View>(R.id.savebtn).performClick()

        assertTrue(host.idleUntil { dialogTexts().contains("An account already uses this email address.") })
        // The refused email leaves the stored one unchanged, and the screen stays open.
        assertEquals(email, user.email)
        assertFalse(screen.isFinishing)
    }
}
