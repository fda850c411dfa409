/*
 * Checks starting a search from the home sheet's shortcuts. The repeat button on a recent ride
 * sets both of its ends and reaches PARAMETERS_SET; tapping a saved home address sets only the
 * destination and reaches DESTINATION_SET.
 */
package io.ralbetia.padamvx

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.trip.search.SearchState
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RecentRideTest {
    private val host = AppHost()

    @After
    fun stop() {
        HomeDriver.forgetEarlierScreens()
        host.stop()
    }

    @Test
    fun aRecentRideIsSearchedAgainFromTheHomeSheet() {
        val driver = HomeDriver(host)
        // Ride 7101 runs from 104 to 102 and 7102 from 101 to 103; the ends checked below show
        // that the first row is 7102.
        driver.open(bookings = listOf(driver.booking(7101, 104, 102), driver.booking(7102, 101, 103)))

        // The latest ride first; its repeat button sets both of its ends.
        val rides = driver.main.findViewById<RecyclerView>(2131297372)
        assertEquals(2, rides.adapter!!.itemCount)
        rides.getChildAt(0).findViewById<View>(R.id.vx_favorites_add_to_favorite_item).performClick()
        // The condition never holds; the wait gives the choice time to reach the search.
        host.idleUntil(500) { false }

        assertEquals("Central Station", driver.search.searchModel.departure!!.name)
        assertEquals("University", driver.search.searchModel.destination!!.name)
        assertEquals(SearchState.PARAMETERS_SET, driver.search.state)
    }

    @Test
    fun aFavouriteAddressBecomesTheDestination() {
        // The customer's home address, as the backend keeps it.
        val driver = HomeDriver(host).open(favorites = JSONObject().put("home",
            JSONObject().put("address", "12 Quay Street, Riverside").put("latitude", 45.7662).put("longitude", 4.8420)))

        driver.tap("12 Quay Street, Riverside")
        host.idleUntil(500) { false }

        assertEquals("12 Quay Street, Riverside", driver.search.searchModel.destination!!.name)
        // Only the destination is set, so the state stops at DESTINATION_SET.
        assertEquals(SearchState.DESTINATION_SET, driver.search.state)
    }
}
