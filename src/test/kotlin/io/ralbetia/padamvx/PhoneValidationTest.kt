/*
 * Checks entering the four-digit SMS code that validates a new account's phone number. start adds
 * a user whose number is not validated, has the backend send a code, signs in and opens
 * ValidatePhoneActivity; enterCode types one digit per field and taps validate. A right code
 * closes the screen, shows a toast, marks the number validated and drops the stored code; a wrong
 * one shows an error dialog, leaves the screen open and keeps the code.
 */
package io.ralbetia.padamvx

import android.view.View
import android.widget.EditText
import backend.User
import io.ralbetia.padamvx.phoneverification.ValidatePhoneActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.util.UUID

@RunWith(RobolectricTestRunner::class)
class PhoneValidationTest {
    private val host = AppHost()

    @After
    fun stop() = host.stop()

    /**
     * A new account whose number got a code by SMS and is not validated yet; the app starts signed in
     * to it and asks for the code over the main screen.
     */
    private fun start(): Triple<User, String, ValidatePhoneActivity> {
        val users = host.backend.users
        // The id is one above the highest existing one and the email is random, so the new account
        // clashes with no seeded user.
        val user = User(users.maxOf { it.id } + 1, "phone-${UUID.randomUUID()}@example.com", "secret123", "Ines", "Roux",
            "+33633333333", "riverside").also { users.add(it) }
        // Cleared before the code is sent, so the app starts with a number still to validate.
        user.phoneValidated = false
        val code = host.backend.account.sendPhoneCode(user, user.phoneNumber)
        host.signIn(user.email, "secret123")
        host.chooseTerritory("riverside")
        return Triple(user, code, host.launch(ValidatePhoneActivity::class.java))
    }

    private fun enterCode(activity: ValidatePhoneActivity, code: String): ValidatePhoneActivity {
        // code[i] needs at least four characters; a shorter code would throw here.
        listOf(R.id.edt_code_1, R.id.edt_code_2, R.id.edt_code_3, R.id.edt_code_4).forEachIndexed { i, id ->
            activity.findViewById<EditText>(id).setText(code[i].toString())
        }
        activity.findViewById<View>(R.id.btn_validate_code).performClick()
        return activity
    }

    @Test
    fun theSmsCodeValidatesTheNumber() {
        val (user, code, screen) = start()
        val activity = enterCode(screen, code)

        assertTrue(host.idleUntil { activity.isFinishing })
        assertEquals("Your phone number is validated.", ShadowToast.getTextOfLatestToast())
        // The backend forgets the user's code once it has been used.
        assertTrue(host.backend.account.phoneCodes[user.id] == null)
        assertTrue(user.phoneValidated)
    }

    @Test
    fun aWrongCodeIsRefused() {
        val (user, code, screen) = start()
        // Any code other than the sent one will do: 0000, or 1111 when 0000 is the real code.
        val activity = enterCode(screen, if (code == "0000") "1111" else "0000")

        assertTrue(host.idleUntil {
            ShadowDialog.getLatestDialog()?.let { d -> texts(d.window!!.decorView).contains("The code is not valid.") } == true
        })
        assertTrue(!activity.isFinishing)
        // The code stays stored as the second element of the user's entry.
        assertEquals(code, host.backend.account.phoneCodes[user.id]?.second)
    }
}
