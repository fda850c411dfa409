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
import androidx.recyclerview.widget.RecyclerView
import io.ralbetia.padamvx.userinfo.account.editpassword.EditUserPasswordActivity

@RunWith(RobolectricTestRunner::class)
class EditPasswordTest {
    private val host = AppHost()

    @After
    fun stop() = host.stop()

    private fun fill(screen: EditUserPasswordActivity, current: String, new: String, confirmation: String) {
        val fields = editTexts(screen.findViewById<RecyclerView>(R.id.rv_edit_password))
        assertEquals(3, fields.size)
        fields[0].setText(current)
        fields[1].setText(new)
        fields[2].setText(confirmation)
        host.idle()
    }

    @Test
    fun changingThePasswordKeepsTheNewOne() {
        val user = newCustomer(host)
        val screen = openRow(host, openAccount(host, user), R.id.row_edit_password, EditUserPasswordActivity::class.java).get()
        val button = screen.findViewById<View>(R.id.btn_user_edit_password_validate)
        assertFalse(button.isEnabled)

        fill(screen, "secret123", "newsecret9", "newsecret9")
        assertTrue(button.isEnabled)
        button.performClick()

        assertTrue(host.idleUntil { toastTexts().contains("Your password was changed.") })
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
        ShadowDialog.getLatestDialog().dismiss()

        fill(screen, "secret123", "newsecret9", "newsecret8")
        button.performClick()
        assertTrue(host.idleUntil { dialogTexts().contains("The two passwords do not match.") })
        assertEquals("secret123", user.password)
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
