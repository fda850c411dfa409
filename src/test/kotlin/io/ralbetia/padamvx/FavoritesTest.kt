/*
 * Walks a new customer from the account screen into the favourites editor, picks a home address
 * through the address search, saves it, and checks the backend's user record. The editor and the
 * search are separate activities. The editor starts the search with the favourite's position
 * inside a hash map extra. The search finishes once a result is tapped, and the editor shows the
 * chosen address only after it is paused and resumed. AppHost supplies the backend and the idling
 * helpers and is stopped after each test.
 */
package io.ralbetia.padamvx

import android.view.View
import android.widget.EditText
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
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
        // openRow follows the account row to the favourites editor and returns its controller,
        // kept so the same editor instance can be paused and resumed later.
        val controller = openRow(host, openAccount(host, user), R.id.row_edit_favorite, EditUserFavoritesActivity::class.java)
        val screen = controller.get()
        // The hint asks for the addresses while one is unset.
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.tv_favorites_info).visibility)

        // The home row opens the address search for the first favourite.
        screen.findViewById<RecyclerView>(R.id.rv_favorites).getChildAt(0).performClick()
        val intent = shadowOf(screen).nextStartedActivity
        assertEquals(SearchAutocompleteActivity::class.java.name, intent.component!!.className)
        // Position 0 is the home slot, the first row of the list; it travels inside the
        // serializable hash map extra rather than as its own extra.
        assertEquals(0, (intent.getSerializableExtra("extra-hashmap") as Map<*, *>)["extra-favorite-position"])
        val search = Robolectric.buildActivity(SearchAutocompleteActivity::class.java, intent).setup().get()
        search.findViewById<EditText>(R.id.activity_autocomplete_et_input).setText("Central")
        val results = search.findViewById<RecyclerView>(R.id.activity_autocomplete_rv_results)
        // Looked up anew on each call, because the results list fills in asynchronously after the
        // input text changes.
        fun station() = (0 until results.childCount).map { results.getChildAt(it) }.firstOrNull { "Central Station" in texts(it) }
        assertTrue(host.idleUntil { station() != null })
        station()!!.performClick()
        assertTrue(host.idleUntil { search.isFinishing })

        // Pausing and resuming the editor is what makes it pick up the address chosen in the
        // search; the wait below checks that the list shows it.
        controller.pause().resume()
        assertTrue(host.idleUntil { texts(screen.findViewById(R.id.rv_favorites)).any { "Station Square" in it } })
        screen.findViewById<View>(R.id.btn_user_favorites_validate).performClick()

        assertTrue(host.idleUntil { screen.isFinishing })
        // The saved value is the full address of the chosen place, not the station name tapped in
        // the search results.
        assertEquals("1 Station Square, Riverside", user.favorites!!.getJSONObject("home").getString("address"))
        // The next start reads them back with the profile.
        assertTrue(user.toJson().getJSONObject("favorites").has("home"))
    }
}
