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
import io.ralbetia.padamvx.bookingsearch.autocomplete.SearchAutocompleteActivity
import io.ralbetia.padamvx.userinfo.account.editfavorites.EditUserFavoritesActivity

@RunWith(RobolectricTestRunner::class)
class FavoritesTest {
    private val host = AppHost()

    @After
    fun stop() = host.stop()

    @Test
    fun choosingAHomeAddressAndSavingIt() {
        val user = newCustomer(host)
        val controller = openRow(host, openAccount(host, user), R.id.row_edit_favorite, EditUserFavoritesActivity::class.java)
        val screen = controller.get()
        // The hint asks for the addresses while one is unset.
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.tv_favorites_info).visibility)

        // The home row opens the address search for the first favourite.
        screen.findViewById<RecyclerView>(R.id.rv_favorites).getChildAt(0).performClick()
        val intent = shadowOf(screen).nextStartedActivity
        assertEquals(SearchAutocompleteActivity::class.java.name, intent.component!!.className)
        assertEquals(0, (intent.getSerializableExtra("extra-hashmap") as Map<*, *>)["extra-favorite-position"])
        val search = Robolectric.buildActivity(SearchAutocompleteActivity::class.java, intent).setup().get()
        search.findViewById<EditText>(R.id.activity_autocomplete_et_input).setText("Central")
        val results = search.findViewById<RecyclerView>(R.id.activity_autocomplete_rv_results)
        fun station() = (0 until results.childCount).map { results.getChildAt(it) }.firstOrNull { "Central Station" in texts(it) }
        assertTrue(host.idleUntil { station() != null })
        station()!!.performClick()
        assertTrue(host.idleUntil { search.isFinishing })

        controller.pause().resume()
        assertTrue(host.idleUntil { texts(screen.findViewById(R.id.rv_favorites)).any { "Station Square" in it } })
        screen.findViewById<View>(R.id.btn_user_favorites_validate).performClick()

        assertTrue(host.idleUntil { screen.isFinishing })
        assertEquals("1 Station Square, Riverside", user.favorites!!.getJSONObject("home").getString("address"))
        // The next start reads them back with the profile.
        assertTrue(user.toJson().getJSONObject("favorites").has("home"))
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
