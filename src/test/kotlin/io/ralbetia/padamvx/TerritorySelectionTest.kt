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
import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import app.territory.TerritoryManager
import io.ralbetia.padamvx.userinfo.account.territory.TerritorySelectionActivity

@RunWith(RobolectricTestRunner::class)
class TerritorySelectionTest {
    private val host = AppHost()

    @After
    fun stop() = host.stop()

    /** The names the list offers. */
    private fun shown(screen: TerritorySelectionActivity): List<String> =
        screen.mAdapter.territoryNames.map { it.geography.areaName }

    /** A signed-in customer without a territory is asked for one when the app starts. */
    private fun startWithoutTerritory(): TerritorySelectionActivity {
        val user = newCustomer(host)
        host.signIn(user.email, user.password)
        return host.launch(TerritorySelectionActivity::class.java)
    }

    @Test
    fun searchingAndChoosingATerritoryKeepsIt() {
        val screen = startWithoutTerritory()
        val validate = screen.findViewById<View>(R.id.btn_validate_territory)
        assertEquals(listOf("Riverside", "Hillcrest"), shown(screen))
        assertFalse(validate.isEnabled)

        screen.findViewById<EditText>(R.id.search_edittext).setText("hill")
        assertTrue(host.idleUntil { shown(screen) == listOf("Hillcrest") })
        screen.findViewById<RecyclerView>(R.id.territoriesRecyclerView).getChildAt(0).performClick()
        assertTrue(validate.isEnabled)
        validate.performClick()

        assertTrue(host.idleUntil { screen.isFinishing })
        assertEquals("hillcrest", TerritoryManager.current.key)
        val stored = host.context.getSharedPreferences("user_storage", Context.MODE_PRIVATE).getString("app_current_territory_parameters", null)
        assertEquals("hillcrest", org.json.JSONObject(stored!!).getString("territory_key"))
    }

    @Test
    fun aSearchThatMatchesNothingShowsTheEmptyNotice() {
        val screen = startWithoutTerritory()
        assertEquals(2, shown(screen).size)

        screen.findViewById<EditText>(R.id.search_edittext).setText("atlantis")

        assertTrue(host.idleUntil { screen.findViewById<View>(R.id.territoriesRecyclerView).visibility == View.GONE })
        assertEquals(View.VISIBLE, (screen.noTerritoriesView.value as View).visibility)
        assertFalse(screen.findViewById<View>(R.id.btn_validate_territory).isEnabled)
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
