/*
 * Drives the password reset link from end to end. A deep-link intent goes to the dispatcher
 * activity, and the test follows each activity it starts until the reset screen appears, then
 * fills in and submits the form. The backend replacement's users and reset tokens decide the
 * outcome, which shows up as the user's stored password, a toast, or an error dialog. Each test
 * adds its own user with a random email, and the host is stopped after every test.
 */
package io.ralbetia.padamvx

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.EditText
import backend.User
import io.ralbetia.padamvx.navigation.deeplinks.DeeplinkDispatcher
import io.ralbetia.padamvx.userinfo.reset_password.ResetPasswordActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.util.UUID

@RunWith(RobolectricTestRunner::class)
class ResetPasswordTest {
    private val host = AppHost()

    @After
    fun stop() = host.stop()

    private fun newUser(): User {
        val users = host.backend.users
        // The new id is one above the highest existing id, so it never clashes, even when ids have
        // gaps. An empty user list would make maxOf throw.
        return User(users.maxOf { it.id } + 1, "reset-${UUID.randomUUID()}@example.com", "old-secret", "Hugo", "Blanc",
            "+33611111111", "riverside").also { users.add(it) }
    }

    /** Opens the link of the reset email as the phone would, and follows the screens the app opens. */
    private fun openLink(token: String): ResetPasswordActivity {
        host.chooseTerritory("riverside")
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("marquee://reset-password?token=$token"))
        var current: Activity = Robolectric.buildActivity(DeeplinkDispatcher::class.java, link).setup().get()
        // There are at most 200 rounds, and each one either builds the next started activity or
        // lets the app idle briefly. A link that never reaches the reset screen therefore ends in
        // the AssertionError below instead of looping forever.
        repeat(200) {
            if (current is ResetPasswordActivity) return current as ResetPasswordActivity
            // A start may be recorded on the current activity or on the application, so both are
            // read, the activity first; reading consumes the recorded start.
            val next = shadowOf(current).nextStartedActivity ?: shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
            if (next != null) {
                @Suppress("UNCHECKED_CAST")
                val type = Class.forName(next.component!!.className) as Class<Activity>
                // The started intent is rebuilt as a real activity of the class named by its
                // component, so the next round can look at what that screen starts.
                current = Robolectric.buildActivity(type, next).setup().get()
            } else {
                // The condition is never true, so this only spends the short bound letting pending
                // work run before the next look.
                host.idleUntil(50) { false }
            }
        }
        throw AssertionError("the link did not open the reset screen; last screen: ${current.javaClass.simpleName}")
    }

    private fun submit(activity: ResetPasswordActivity, password: String, confirmation: String) {
        activity.findViewById<EditText>(R.id.tied_password).setText(password)
        activity.findViewById<EditText>(R.id.tied_confirm_password).setText(confirmation)
        activity.findViewById<View>(R.id.btn_reset_password_confirm).performClick()
    }

    @Test
    fun theEmailedLinkSetsANewPassword() {
        val user = newUser()
        val activity = openLink(host.backend.account.resetToken(user))
        submit(activity, "new-secret", "new-secret")

        assertTrue(host.idleUntil { activity.isFinishing })
        // The check reads the backend replacement's user object, so the new password has to reach
        // it, not only the screen.
        assertEquals("new-secret", user.password)
        val toast = ShadowToast.getLatestToast()
        assertTrue(ShadowToast.getTextOfLatestToast() == "Your password was changed." ||
            texts(toast.view!!).contains("Your password was changed."))
    }

    @Test
    fun anUnknownLinkIsRefused() {
        val activity = openLink("no-such-token")
        submit(activity, "new-secret", "new-secret")

        assertTrue(host.dialogShows("This link is not valid or has expired."))
        assertTrue(!activity.isFinishing)
    }

    @Test
    fun differentPasswordsAreNotSent() {
        val user = newUser()
        val activity = openLink(host.backend.account.resetToken(user))
        submit(activity, "new-secret", "new-secret2")

        assertTrue(host.dialogShows(activity.getString(R.string.FLOW_HELPER_FAILURE_PASSWORD)))
        // With mismatched fields, the stored password stays the old one while the failure dialog
        // shows.
        assertEquals("old-secret", user.password)
    }
}
