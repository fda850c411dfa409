package io.ralbetia.padamvx

import android.view.View
import android.widget.EditText
import backend.User
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import io.ralbetia.padamvx.userinfo.account.edituserinfo.EditUserInfoActivity

@RunWith(RobolectricTestRunner::class)
class EditProfileTest {
    private val host = AppHost()

    @After
    fun stop() = host.stop()

    private fun openProfile(user: User): EditUserInfoActivity =
        openRow(host, openAccount(host, user), R.id.row_edit_info, EditUserInfoActivity::class.java).get()

    @Test
    fun savingTheProfileUpdatesTheAccount() {
        val user = newCustomer(host)
        val screen = openProfile(user)
        assertEquals(user.email, screen.findViewById<EditText>(R.id.tied_email).text.toString())

        screen.findViewById<EditText>(R.id.tied_firstname).setText("Robert")
        screen.findViewById<EditText>(R.id.tied_lastname).setText("Quill")
        screen.findViewById<View>(R.id.savebtn).performClick()

        assertTrue(host.idleUntil { screen.isFinishing })
        assertEquals("Robert", user.firstName)
        assertEquals("Quill", user.lastName)
        assertTrue(toastTexts().toString(), toastTexts().contains(screen.getString(R.string.profile_updated)))
    }

    @Test
    fun anEmailAnotherAccountUsesIsRefused() {
        val user = newCustomer(host)
        val email = user.email
        val screen = openProfile(user)

        screen.findViewById<EditText>(R.id.tied_email).setText("alice@example.com")
        screen.findViewById<View>(R.id.savebtn).performClick()

        assertTrue(host.idleUntil { dialogTexts().contains("An account already uses this email address.") })
        assertEquals(email, user.email)
        assertFalse(screen.isFinishing)
    }
}
