/*
 * Checks the forgot-password screen with a known email and an unknown one. askReset opens the
 * screen and lets its form list bind. It then types the email into the first EditText found
 * depth-first in that list and presses validate. A known email must bring a toast whose custom
 * view holds the success text, with the backend counting one reset request. An unknown email must
 * bring a dialog holding the refusal text.
 */
package io.ralbetia.padamvx

import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import io.ralbetia.padamvx.userinfo.signin.ForgotPasswordActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ForgotPasswordTest {
    private val host = AppHost()

    @After
    fun stop() = host.stop()

    /**
     * Searches depth-first in child order and returns the first match; it returns null when the
     * tree holds no EditText.
     */
    private fun firstEditText(view: View): EditText? = when (view) {
        is EditText -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { firstEditText(view.getChildAt(it)) }
        else -> null
    }

    private fun askReset(email: String) {
        val activity = Robolectric.buildActivity(ForgotPasswordActivity::class.java).setup().get()
        // The condition never holds, so this just runs the loopers for the whole budget, giving
        // the list time to bind its rows before the field is looked up.
        host.idleUntil(1000) { false }
        firstEditText(activity.findViewById<RecyclerView>(R.id.recyclerViewForgot))!!.setText(email)
        activity.findViewById<View>(R.id.btn_validate).performClick()
    }

    @Test
    fun aKnownEmailGetsTheResetLink() {
        askReset("alice@example.com")

        // The message shows in the app's snackbar-like toast.
        assertTrue(host.idleUntil {
            // The text sits inside the toast's custom view, so it is read from the view tree
            // rather than from the toast's plain text.
            ShadowToast.getLatestToast()?.view?.let { v -> texts(v).any { it.startsWith("A link to reset your password was sent") } } == true
        })
        assertEquals(1, host.backend.users.first { it.email == "alice@example.com" }.resetRequests)
    }

    @Test
    fun anUnknownEmailIsRefused() {
        askReset("nobody@example.com")

        assertTrue(host.idleUntil {
            ShadowDialog.getLatestDialog()?.let { d -> texts(d.window!!.decorView).any { it.startsWith("No account uses this email") } } == true
        })
    }
}
