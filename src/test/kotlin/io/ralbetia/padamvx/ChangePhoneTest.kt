/*
 * Walks a phone number change end to end. A new user is added to the backend and signed in, and
 * the app is launched until MainActivity shows with that user's profile loaded. The drawer header
 * opens the account overview, and its phone row starts EditUserPhoneActivity. A new number enables
 * validate, and pressing it sends a code by SMS, locks the number and hides the button. Entering
 * the code the backend kept for the user finishes the screen and changes the backend user's phone
 * number.
 */
package io.ralbetia.padamvx

import android.view.View
import android.widget.EditText
import app.account.EditAccountFragment
import app.model.Customer
import app.registry.ServiceLocator
import backend.User
import io.ralbetia.padamvx.userinfo.account.editphone.EditUserPhoneActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.util.UUID

@RunWith(RobolectricTestRunner::class)
class ChangePhoneTest {
    /**
     * Each test builds its own AppHost, whose init resets the app's singletons and points the
     * server setting at the backend.
     */
    private val host = AppHost()

    @After
    fun stop() = host.stop()

    @Test
    fun aNewNumberIsCheckedBySmsAndKept() {
        val users = host.backend.users
        // The id is one above the largest backend id, and a random UUID in the email keeps it
        // unique on the backend the whole run shares.
        val user = User(users.maxOf { it.id } + 1, "change-${UUID.randomUUID()}@example.com", "secret123", "Jules", "Noir",
            "+33644444444", "riverside").also { users.add(it) }
        host.signIn(user.email, "secret123")
        host.chooseTerritory("riverside")
        val main = host.launch(MainActivity::class.java)
        // The header is clicked only once the profile holder is a Customer with this email, so the
        // overview opens for this user.
        assertTrue(host.idleUntil { (ServiceLocator.profileHolder as? Customer)?.email == user.email })

        // The drawer header opens the account overview, whose phone row opens the screen with the number in use.
        main.headerBlock!!.view.performClick()
        assertTrue(host.idleUntil { main.supportFragmentManager.findFragmentById(R.id.content_frame) is EditAccountFragment })
        main.supportFragmentManager.findFragmentById(R.id.content_frame)!!.requireView().findViewById<View>(R.id.row_edit_phone).performClick()
        host.idle()
        val intent = shadowOf(main).nextStartedActivity
        val activity = Robolectric.buildActivity(EditUserPhoneActivity::class.java, intent).setup().get()
        val button = activity.findViewById<View>(R.id.btn_edit_phone_validate)
        assertTrue(!button.isEnabled)
        // The number is typed without a country prefix; the toast and the final check expect it
        // with +33 in front.
        activity.findViewById<EditText>(R.id.edt_phone_number).setText("655555555")
        assertTrue(button.isEnabled)
        button.performClick()

        // A code goes to the new number; the number is locked and the code form shows.
        assertTrue(host.idleUntil { ShadowToast.getTextOfLatestToast() == "A code was sent to +33655555555." })
        assertTrue(!activity.findViewById<EditText>(R.id.edt_phone_number).isEnabled)
        assertEquals(View.GONE, button.visibility)
        // phoneCodes is keyed by user id, and the code is the pair's second value. Its first four
        // characters go into the four boxes in order, so a code shorter than four would throw.
        val code = host.backend.account.phoneCodes[user.id]!!.second
        listOf(R.id.edt_code_1, R.id.edt_code_2, R.id.edt_code_3, R.id.edt_code_4).forEachIndexed { i, id ->
            activity.findViewById<EditText>(id).setText(code[i].toString())
        }
        activity.findViewById<View>(R.id.btn_validate_code).performClick()

        assertTrue(host.idleUntil { activity.isFinishing })
        // user is the very object added to the backend, so its phoneNumber shows the change
        // directly.
        assertEquals("+33655555555", user.phoneNumber)
    }
}
