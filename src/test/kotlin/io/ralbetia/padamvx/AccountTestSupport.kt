package io.ralbetia.padamvx

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.EditText
import app.account.EditAccountFragment
import app.model.Customer
import app.registry.ServiceLocator
import backend.User
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

// Helpers of the account tests: a fresh customer, the app started signed in on the account
// overview, the screen a row opens, and what the user reads.

internal fun newCustomer(host: AppHost, firstName: String = "Robin"): User {
    val user = User(host.backend.users.maxOf { it.id } + 1, "acct2-${System.nanoTime()}@example.com", "secret123",
        firstName, "Stone", "+33611223344", "riverside")
    host.backend.users.add(user)
    return user
}

/** Starts the app signed in as [user] and opens the account overview from the drawer header. */
internal fun openAccount(host: AppHost, user: User): Pair<MainActivity, EditAccountFragment> {
    host.signIn(user.email, user.password)
    host.chooseTerritory("riverside")
    val main = host.launch(MainActivity::class.java)
    assertTrue(host.idleUntil { (ServiceLocator.profileHolder as? Customer)?.email == user.email })
    main.headerBlock!!.view.performClick()
    assertTrue(host.idleUntil { main.supportFragmentManager.findFragmentById(R.id.content_frame) is EditAccountFragment })
    return main to main.supportFragmentManager.findFragmentById(R.id.content_frame) as EditAccountFragment
}

/** Clicks the overview's row [rowId] and starts the screen it opens. */
internal fun <T : Activity> openRow(host: AppHost, account: Pair<MainActivity, EditAccountFragment>, rowId: Int, type: Class<T>): ActivityController<T> {
    account.second.requireView().findViewById<View>(rowId).performClick()
    host.idle()
    val intent = shadowOf(account.first).nextStartedActivity
    assertEquals(type.name, intent.component!!.className)
    return Robolectric.buildActivity(type, intent).setup()
}

internal fun checkboxes(view: View): List<CompoundButton> = when (view) {
    is CompoundButton -> listOf(view)
    is ViewGroup -> (0 until view.childCount).flatMap { checkboxes(view.getChildAt(it)) }
    else -> emptyList()
}

internal fun editTexts(view: View): List<EditText> = when (view) {
    is EditText -> listOf(view)
    is ViewGroup -> (0 until view.childCount).flatMap { editTexts(view.getChildAt(it)) }
    else -> emptyList()
}

/** The texts of the dialog shown last, or none. */
internal fun dialogTexts(): List<String> = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView?.let { texts(it) }.orEmpty()

/** The text of the toast shown last, plain or in the app's own toast view. */
internal fun toastTexts(): List<String> = listOfNotNull(ShadowToast.getTextOfLatestToast()?.toString()) +
    ShadowToast.getLatestToast()?.view?.let { texts(it) }.orEmpty()
