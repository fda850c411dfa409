/*
 * Drives the address search that opens from the home sheet, through HomeDriver, against the
 * backend that AppHost points the app at. One test picks a server stop, and another checks that an
 * ampersand survives into the query. A third geocodes a place and finds it again in the history,
 * and the last picks the device's own location. Each test reads the chosen destination from
 * driver.search.searchModel and checks whether it is a Node or a Location2. After each test,
 * earlier screens are forgotten and the main looper is idled.
 */
package io.ralbetia.padamvx

import android.widget.EditText
import app.model.Location2
import app.model.Node
import app.trip.search.SearchState
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AutocompleteTest {
    /**
     * A new AppHost for each test; its init empties the app's singletons and writes the backend's
     * URL as the server setting.
     */
    private val host = AppHost()

    @After
    fun stop() {
        HomeDriver.forgetEarlierScreens()
        host.stop()
    }

    /**
     * Waits up to ten seconds until some text on the screen starts with expected. startsWith lets
     * a row carry more after the name; a timeout fails the assertTrue.
     */
    private fun type(driver: HomeDriver, screen: android.app.Activity, text: String, expected: String) {
        screen.findViewById<EditText>(R.id.activity_autocomplete_et_input).setText(text)
        assertTrue(host.idleUntil { driver.texts(screen.window.decorView).any { it.startsWith(expected) } })
    }

    @Test
    fun aStopFoundOnTheServerBecomesTheDestination() {
        val driver = HomeDriver(host).open()

        // The search bar of the home sheet opens the address search for the destination.
        driver.click(R.id.puiTextviewLabel)
        val screen = driver.opened()
        type(driver, screen, "univ", "University")
        assertTrue(driver.tap("University", screen.window.decorView))
        // Because done is always false, this always runs the full 500 ms, letting queued work run
        // before isFinishing is read.
        host.idleUntil(500) { false }

        assertTrue(screen.isFinishing)
        assertEquals(103, (driver.search.searchModel.destination as Node).id)
        assertEquals(SearchState.DESTINATION_SET, driver.search.state)
    }

    @Test
    fun searchTextWithAnAmpersandReachesTheServerWhole() {
        // The two nodes are copies of the first backend node with new ids and names that share the
        // "Arts" start. If the query reached the server cut at "&", "arts " would also match "Arts
        // Centre", which the assertFalse below catches.
        val extra = listOf(105 to "Arts & Crafts", 106 to "Arts Centre").map { (id, name) ->
            org.json.JSONObject(host.backend.nodes[0].toString()).put("id", id).put("name", name)
        }
        host.backend.nodes.addAll(extra)
        // The backend is shared by the whole run, so the finally removes the added nodes even when
        // an assertion fails.
        try {
            val driver = HomeDriver(host).open()
            driver.click(R.id.puiTextviewLabel)
            val screen = driver.opened()
            type(driver, screen, "arts & c", "Arts & Crafts")
            assertFalse(driver.texts(screen.window.decorView).any { it.startsWith("Arts Centre") })
        } finally {
            host.backend.nodes.removeAll(extra)
        }
    }

    @Test
    fun aPlaceIsGeocodedAndAPickIsOfferedAgainFromTheHistory() {
        val driver = HomeDriver(host).open()

        driver.click(R.id.puiTextviewLabel)
        val first = driver.opened()
        // Fewer than three letters ask no server; "my location" and nothing else is offered.
        type(driver, first, "mu", "Use my location")
        assertFalse(driver.texts(first.window.decorView).any { it.startsWith("Riverside Museum") })
        // The places service (stand-in) matches the name, case aside; the row shows the place's
        // description.
        type(driver, first, "museum", "Riverside Museum")
        assertTrue(driver.tap("Riverside Museum", first.window.decorView))
        assertTrue(host.idleUntil { first.isFinishing })

        val place = driver.search.searchModel.destination as Location2
        // substringAfter drops everything up to the first ", ". For example, "Museum, 12 Quay
        // Street, Riverside" gives "12 Quay Street, Riverside"; a string without ", " comes back
        // whole.
        assertEquals("12 Quay Street, Riverside", place.address.substringAfter(", "))
        // A delta of 1e-9 means the coordinates must come back exactly as given.
        assertEquals(45.7662, place.latitude, 1e-9)
        assertEquals(4.8420, place.longitude, 1e-9)

        // The next search offers the place again, from the history, before anything is typed.
        driver.click(R.id.tv_search_departure)
        val second = driver.opened()
        // Here the whole address must appear as a text, not just a text starting with it.
        assertTrue(host.idleUntil { driver.texts(second.window.decorView).contains(place.address) })
    }

    @Test
    fun theUsersLocationIsOfferedFirstAndPickedFromTheDevice() {
        val driver = HomeDriver(host).open()
        // The device: location allowed, its GPS at a fix by the university.
        org.robolectric.Shadows.shadowOf(host.context as android.app.Application)
            .grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION)
        val manager = host.context.getSystemService(android.content.Context.LOCATION_SERVICE) as android.location.LocationManager
        org.robolectric.Shadows.shadowOf(manager).setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, true)
        org.robolectric.Shadows.shadowOf(manager).simulateLocation(android.location.Location(android.location.LocationManager.GPS_PROVIDER).apply {
            latitude = 45.7790
            longitude = 4.8700
            time = System.currentTimeMillis()
        })

        driver.click(R.id.puiTextviewLabel)
        val screen = driver.opened()
        // firstOrNull on the results list requires "Use my location" to be the first row, not just
        // present.
        assertTrue(host.idleUntil { driver.texts(screen.findViewById(R.id.activity_autocomplete_rv_results)).firstOrNull() == "Use my location" })
        assertTrue(driver.tap("Use my location", screen.window.decorView))
        assertTrue(host.idleUntil { screen.isFinishing })

        val here = driver.search.searchModel.destination as Location2
        assertEquals(45.7790, here.latitude, 1e-9)
        assertEquals(4.8700, here.longitude, 1e-9)
    }
}
