/*
 * Changes a customer's password on EditUserPasswordActivity, reached from the account screen's
 * row_edit_password. The three fields in rv_edit_password are filled in order with the current,
 * new and confirmation passwords, and the validate button follows what the fields hold. A success
 * shows a toast and empties the form. A wrong current password or a mismatched confirmation shows
 * a dialog, and the backend user's password stays unchanged.
 */
package io.ralbetia.padamvx

import android.view.View
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import androidx.recyclerview.widget.RecyclerView
import io.ralbetia.padamvx.userinfo.account.editpassword.EditUserPasswordActivity

@RunWith(RobolectricTestRunner::class)
class EditPasswordTest {
    private val host = AppHost()

    @After
    fun stop() = host.stop()

    private fun fill(screen: EditUserPasswordActivity, current: String, new: String, confirmation: String) {
        // The fields live in a RecyclerView and are found in view order; the size check guards the
        // index mapping below.
        val fields = editTexts(screen.findViewById<RecyclerView>(R.id.rv_edit_password))
        assertEquals(3, fields.size)
        fields[0].setText(current)
        fields[1].setText(new)
        fields[2].setText(confirmation)
        // Idles so the text watchers update the form and the button's enabled state before the
        // test reads it.
        host.idle()
    }

    @Test
    fun changingThePasswordKeepsTheNewOne() {
        val user = newCustomer(host)
        val screen = openRow(host, openAccount(host, user), R.id.row_edit_password, EditUserPasswordActivity::class.java).get()
        val button = screen.findViewById<View>(R.id.btn_user_edit_password_validate)
        // With all three fields empty, validation is disabled.
        assertFalse(button.isEnabled)

        fill(screen, "secret123", "newsecret9", "newsecret9")
        assertTrue(button.isEnabled)
        button.performClick()

        assertTrue(host.idleUntil { toastTexts().contains("Your password was changed.") })
        // The backend user's password is read directly, confirming the change was stored and not
        // only shown.
        assertEquals("newsecret9", user.password)
        // The form is emptied for another change.
        assertEquals("", screen.mUserEditPasswordForm.oldPassword)
        assertFalse(button.isEnabled)
    }

    @Test
    fun aWrongCurrentPasswordOrAMismatchedConfirmationIsRefused() {
        val user = newCustomer(host)
        val screen = openRow(host, openAccount(host, user), R.id.row_edit_password, EditUserPasswordActivity::class.java).get()
        val button = screen.findViewById<View>(R.id.btn_user_edit_password_validate)

        fill(screen, "not-my-password", "newsecret9", "newsecret9")
        button.performClick()
        assertTrue(host.idleUntil { dialogTexts().contains("Your current password is not correct.") })
        // The first error dialog is dismissed before the second attempt, so the next match must
        // come from a new dialog.
        ShadowDialog.getLatestDialog().dismiss()

        fill(screen, "secret123", "newsecret9", "newsecret8")
        button.performClick()
        assertTrue(host.idleUntil { dialogTexts().contains("The two passwords do not match.") })
        // Neither refused attempt changed the stored password.
        assertEquals("secret123", user.password)
    }
}
