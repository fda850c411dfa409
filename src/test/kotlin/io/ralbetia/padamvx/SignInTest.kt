/*
 * Drives SignInActivity against the test backend, once with valid credentials and once with a
 * wrong password. Success shows in ServiceLocator's profile holder and session and in the
 * MainActivity intent the screen starts. Failure shows in the texts of the latest dialog and an
 * empty session.
 */
package io.ralbetia.padamvx

import android.widget.EditText
import app.model.Customer
import app.registry.ServiceLocator
import io.ralbetia.padamvx.userinfo.signin.SignInActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SignInTest {
    private val host = AppHost()

    @After
    fun stop() = host.stop()

    /**
     * Builds a fresh SignInActivity, fills both fields and presses sign in. Callers wait with
     * host.idleUntil for what the click sets off.
     */
    private fun signIn(email: String, password: String): SignInActivity {
        val activity = Robolectric.buildActivity(SignInActivity::class.java).setup().get()
        activity.findViewById<EditText>(R.id.editText_email).setText(email)
        activity.findViewById<EditText>(R.id.editText_password).setText(password)
        activity.findViewById<android.view.View>(R.id.btn_sign_in).performClick()
        return activity
    }

    @Test
    fun signingInKeepsTheTokenAndLoadsTheProfile() {
        val activity = signIn("alice@example.com", "secret123")

        assertTrue(host.idleUntil { (ServiceLocator.profileHolder as? Customer)?.email == "alice@example.com" })
        assertTrue(ServiceLocator.getUserSession().isLoggedIn())
        // peekNextStartedActivity leaves the intent in place, so the next line can read it again.
        assertTrue(host.idleUntil { shadowOf(activity).peekNextStartedActivity() != null })
        assertEquals(MainActivity::class.java.name, shadowOf(activity).peekNextStartedActivity().component!!.className)
    }

    @Test
    fun aWrongPasswordLeavesTheUserSignedOut() {
        signIn("alice@example.com", "wrong")

        // No condition marks the failure, so the full 3000 ms are waited out before the dialog is
        // read.
        host.idleUntil(3000) { false }
        // The backend's reason for the password field is what the user reads.
        val dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog()
        val texts = ArrayList<String>()
        // Walks the dialog's view tree depth first and collects the text of every TextView, since
        // the message can sit in any child.
        fun collect(view: android.view.View) {
            if (view is android.widget.TextView) texts.add(view.text.toString())
            if (view is android.view.ViewGroup) (0 until view.childCount).forEach { collect(view.getChildAt(it)) }
        }
        collect(dialog.window!!.decorView)
        // The collected list serves as the assertion message, so a failure prints every text
        // found.
        assertTrue(texts.toString(), texts.any { it.startsWith("Unable to sign in") })
        assertEquals(null, ServiceLocator.profileHolder)
        assertTrue(!ServiceLocator.getUserSession().isLoggedIn())
    }
}
