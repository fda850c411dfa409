/*
 * Covers TerritorySelectionActivity for a customer who is signed in with no territory stored. The
 * tests filter the list through its search field, choose and validate a territory, and check the
 * empty notice shown when nothing matches. The offered names are read from the adapter's territory
 * area names. The choice is checked in TerritoryManager and in the territory parameters stored in
 * user_storage.
 */
package io.ralbetia.padamvx

import android.view.View
import android.widget.EditText
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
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
        // Validate stays off until a territory row is tapped.
        assertFalse(validate.isEnabled)

        // The lower-case query hill still leaves Hillcrest, so the filter ignores case. The result
        // is waited on, since the list updates after the text changes.
        screen.findViewById<EditText>(R.id.search_edittext).setText("hill")
        assertTrue(host.idleUntil { shown(screen) == listOf("Hillcrest") })
        screen.findViewById<RecyclerView>(R.id.territoriesRecyclerView).getChildAt(0).performClick()
        assertTrue(validate.isEnabled)
        validate.performClick()

        assertTrue(host.idleUntil { screen.isFinishing })
        // The key is lower case while the shown name is capitalised. Both the manager and the
        // stored JSON hold the key.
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
        // With no match, the list is gone and the notice shows, and validate stays off because
        // nothing can be picked.
        assertEquals(View.VISIBLE, (screen.noTerritoriesView.value as View).visibility)
        assertFalse(screen.findViewById<View>(R.id.btn_validate_territory).isEnabled)
    }
}
