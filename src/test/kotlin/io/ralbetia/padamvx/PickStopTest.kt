/*
 * Checks picking both ends of a trip by tapping stops on the home map. Tapping a stop enters
 * NODE_SELECTION with its name, address and two choices; choosing pick-up moves the search to
 * DEPARTURE_SET, and choosing drop-off on a second stop moves it to PARAMETERS_SET, after which
 * the map shows a marker for each end.
 */
package io.ralbetia.padamvx

import app.model.Node
import app.trip.search.SearchState
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PickStopTest {
    private val host = AppHost()

    @After
    fun stop() {
        HomeDriver.forgetEarlierScreens()
        host.stop()
    }

    @Test
    fun tappedStopsBecomeThePickupAndTheDropOff() {
        val driver = HomeDriver(host).open()

        driver.tapStop("City Hall")
        assertEquals(SearchState.NODE_SELECTION, driver.search.state)
        assertTrue(driver.texts().containsAll(listOf("City Hall", "2 Town Hall Place, Riverside", "Pick-up here", "Drop-off here")))
        assertTrue(driver.tap("Pick-up here"))
        // The condition never holds, so this waits the full time for the choice to reach the
        // search state.
        host.idleUntil(500) { false }
        assertEquals(SearchState.DEPARTURE_SET, driver.search.state)
        // City Hall is stop 102; the departure is a Node because it was picked from a stop.
        assertEquals(102, (driver.search.searchModel.departure as Node).id)

        driver.tapStop("Hospital")
        assertTrue(driver.tap("Drop-off here"))
        host.idleUntil(500) { false }
        assertEquals(SearchState.PARAMETERS_SET, driver.search.state)
        assertEquals("Hospital", driver.search.searchModel.destination!!.name)
        // The search block shows both ends; the map their markers.
        assertTrue(driver.texts().containsAll(listOf("City Hall", "Hospital")))
        // Markers are titled with the stops' addresses; comparing as sets ignores their order.
        assertEquals(setOf("2 Town Hall Place, Riverside", "40 Health Road, Riverside"), driver.map.markers.map { it.title }.toSet())
    }
}
