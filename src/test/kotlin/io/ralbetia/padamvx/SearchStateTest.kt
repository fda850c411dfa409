/*
 * Checks how the home map's search state is worked out and how a back press steps it back. The
 * first test calls TripSearchPresenter.computeState directly on a BookingState it owns, setting
 * and clearing the ends and a selected node. The second test uses HomeDriver on a launched app and
 * reads the state and model from driver.search. Each teardown calls
 * HomeDriver.forgetEarlierScreens before stopping the host.
 */
package io.ralbetia.padamvx

import app.api.ApiClient
import app.booking.BookingState
import app.model.Location2
import app.model.Node
import app.trip.search.SearchState
import app.trip.search.TripSearchPresenter
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The rules of the home map's search state, and stepping back through it. */
@RunWith(RobolectricTestRunner::class)
class SearchStateTest {
    /**
     * JUnit builds a new instance for each test, so each test gets its own AppHost.
     */
    private val host = AppHost()

    @After
    fun stop() {
        HomeDriver.forgetEarlierScreens()
        host.stop()
    }

    /**
     * Builds a Node from JSON with an id, a name and a position whose address repeats the name.
     * Every stop here has the same coordinates, so stops differ only by id and name.
     */
    private fun stop(id: Int, name: String) = Node(JSONObject().put("id", id).put("name", name)
        .put("position", JSONObject().put("address", name).put("latitude", 45.76).put("longitude", 4.83)))

    @Test
    fun theStateFollowsWhatTheSearchHas() {
        val presenter = TripSearchPresenter(ApiClient())
        val model = BookingState()
        presenter.searchModel = model
        assertEquals(SearchState.INITIAL, presenter.computeState())

        model.destination = stop(1, "A")
        assertEquals(SearchState.DESTINATION_SET, presenter.computeState())
        // An end without a position counts as missing.
        model.departure = Location2("Somewhere", "Somewhere", null, null)
        assertEquals(SearchState.DESTINATION_SET, presenter.computeState())
        model.departure = stop(2, "B")
        // Both ends now have positions, so the state is PARAMETERS_SET. Clearing the destination
        // then gives DEPARTURE_SET, which shows the state follows the current fields and not the
        // order in which they were set.
        assertEquals(SearchState.PARAMETERS_SET, presenter.computeState())
        model.destination = null
        assertEquals(SearchState.DEPARTURE_SET, presenter.computeState())
        // A tapped stop comes first.
        presenter.selectedNode = stop(3, "C")
        assertEquals(SearchState.NODE_SELECTION, presenter.computeState())
    }

    @Test
    fun backUndoesTheLastChoice() {
        val driver = HomeDriver(host).open()
        driver.pickEnds("City Hall", "Hospital")
        // Index 1 is the second passenger category. Raising its order to 2 makes the reset
        // observable, because back must bring the counts to [1, 0, 0].
        driver.search.searchModel.passengers[1].order = 2

        // From the parameters, back clears the whole form: a new search, for one adult.
        driver.home.onBackPressedState()
        // The condition never holds, so this waits out the 500 ms limit and lets the back press
        // settle before the checks.
        host.idleUntil(500) { false }
        assertEquals(SearchState.INITIAL, driver.search.state)
        assertEquals(null, driver.search.searchModel.departure)
        assertEquals(null, driver.search.searchModel.destination)
        assertEquals(listOf(1, 0, 0), driver.search.searchModel.passengers.map { it.order })

        // From a tapped stop's card, back closes the card only.
        driver.tapStop("City Hall")
        driver.tap("Pick-up here")
        driver.tapStop("University")
        driver.home.onBackPressedState()
        host.idleUntil(300) { false }
        assertEquals(SearchState.DEPARTURE_SET, driver.search.state)
        assertEquals("City Hall", driver.search.searchModel.departure!!.name)
    }
}
