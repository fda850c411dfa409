/*
 * Checks where MainActivity leads at launch, depending on the stored session and territory. A
 * returning user lands on the home map with its drawer menu. A signed-in user with no territory
 * stored is sent to TerritorySelectionActivity, and a signed-out start goes to SignInActivity. The
 * menu is read as the node names of the navigation adapter, and the screen started is read by
 * peeking at the activity's shadow. One test also replaces the backend's signup parameters to
 * check that TerritoryManager.config picks them up.
 */
package io.ralbetia.padamvx

import app.home.map.HomeMapFragment
import app.model.Customer
import app.registry.ServiceLocator
import app.territory.TerritoryManager
import io.ralbetia.padamvx.userinfo.account.territory.TerritorySelectionActivity
import io.ralbetia.padamvx.userinfo.signin.SignInActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class StartTest {
    private val host = AppHost()

    @After
    fun stop() = host.stop()

    private fun menuNames(main: MainActivity) = main.mMenuNavigationAdapter.nodes.map { it.name }

    /**
     * Peeks without consuming the intent, and gives null when nothing was started.
     */
    private fun opened(main: MainActivity) = shadowOf(main).peekNextStartedActivity()?.component?.className

    @Test
    fun aReturningUserStartsOnTheHomeMapWithTheDrawerMenu() {
        host.signIn("alice@example.com", "secret123")
        host.chooseTerritory("riverside")

        val main = host.launch(MainActivity::class.java)

        assertTrue(host.idleUntil { main.supportFragmentManager.findFragmentById(R.id.content_frame) is HomeMapFragment })
        assertEquals("alice@example.com", (ServiceLocator.profileHolder as Customer).email)
        assertEquals("riverside", TerritoryManager.current.key)
        // Payment is off in the territory, so the wallet entry is left out.
        assertEquals(listOf("Home_MAP", "Menu_RIDES", "Menu_CONTACT"), menuNames(main))
    }

    @Test
    fun theSignUpFieldsOfTheParametersAreRead() {
        // The original signup value is kept and put back in finally, so the change stays within
        // this test.
        val signup = host.backend.regional.get("signup")
        host.backend.regional.put("signup", org.json.JSONArray().put(org.json.JSONObject()
            .put("key", "company").put("is_writable", true).put("is_required", true).put("order", 1)))
        try {
            host.signIn("alice@example.com", "secret123")
            host.chooseTerritory("riverside")

            val main = host.launch(MainActivity::class.java)

            assertTrue(host.idleUntil { main.supportFragmentManager.findFragmentById(R.id.content_frame) is HomeMapFragment })
            assertEquals(listOf("company"), TerritoryManager.config.items?.map { it.key })
        } finally {
            host.backend.regional.put("signup", signup)
        }
    }

    @Test
    fun aSignedInUserWithSeveralTerritoriesChoosesOneFirst() {
        host.signIn("alice@example.com", "secret123")

        val main = host.launch(MainActivity::class.java)

        // No territory was chosen here, so the launch starts the territory picker.
        assertEquals(TerritorySelectionActivity::class.java.name, opened(main))
    }

    @Test
    fun aSignedOutStartWithoutTerritoryAsksToSignIn() {
        val main = host.launch(MainActivity::class.java)

        assertEquals(SignInActivity::class.java.name, opened(main))
        // Signed out: the rides and wallet entries are left out of the menu.
        assertEquals(listOf("Home_MAP", "Menu_CONTACT"), menuNames(main))
    }
}
