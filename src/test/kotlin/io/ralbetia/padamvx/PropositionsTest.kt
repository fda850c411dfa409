/*
 * Checks the carousel of ride propositions shown after a search. Selecting a row reveals its book
 * button, and booking it opens the free-ride checkout with that proposition stored as the selected
 * request's selection. When the search starts from an address rather than a stop, picking a
 * proposition adds a map marker at that proposition's pickup stop.
 */
package io.ralbetia.padamvx

import android.view.View
import android.widget.TextView
import app.home.map.HomeMapFragment
import app.model.Location2
import app.model.Ride
import app.registry.ServiceLocator
import io.ralbetia.padamvx.bookingvalidation.FreeRideActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PropositionsTest {
    private val host = AppHost()
    private val rider = Rider(host)

    @After
    fun stop() = rider.forget()

    @Test
    fun pickingAPropositionShowsItsBookButtonAndBookingOpensTheCheckout() {
        rider.signedIn()
        // Stops 102 to 104; the second proposition picks up at City Hall.
        val main = rider.home(102, 104)
        rider.search(main)
        val list = rider.carousel(main)
        val second = list.getChildAt(1)
        assertEquals("City Hall", second.findViewById<View>(R.id.block_pickup_place).findViewById<TextView>(R.id.tv_place_node_name).text.toString())
        // The book button stays hidden until its row is selected.
        assertEquals(View.GONE, second.findViewById<View>(R.id.btn_ride_proposition_book).visibility)

        second.performClick()

        assertTrue(second.isSelected)
        assertEquals(View.VISIBLE, second.findViewById<View>(R.id.btn_ride_proposition_book).visibility)
        // Returns the started intent; index 1 books the second proposition.
        val opened = rider.book(main, 1)
        assertEquals(FreeRideActivity::class.java.name, opened.component!!.className)
        val picked = ServiceLocator.getApiClient().selectedRequest.selection as Ride
        // The stored selection must be the proposition at index 1, not the first one.
        assertEquals(ServiceLocator.getApiClient().selectedRequest.propositions[1], picked)
    }

    /** The map moves its start marker from the address searched from to the proposition's pickup stop. */
    @Test
    fun aPickedPropositionFromAnAddressShowsItsPickupStopOnTheMap() {
        rider.signedIn()
        // No departure stop is given: the departure is set to an address just below.
        val main = rider.home(null, 103)
        ServiceLocator.getApiClient().searchModel.departure = Location2("Market", "3 Market Street, Riverside", 45.7660, 4.8330)
        // The search model was changed from outside the screen; notifyView and idle let the home
        // screen show the new departure before searching.
        ServiceLocator.getApiClient().notifyView()
        host.idle()
        rider.search(main)
        val list = rider.carousel(main)
        val ride = ServiceLocator.getApiClient().selectedRequest.propositions[0] as Ride

        list.getChildAt(0).performClick()
        host.idleUntil(500) { false }

        val map = (main.supportFragmentManager.findFragmentById(R.id.content_frame) as HomeMapFragment).mapDelegate.googleMap!!
        // A marker matches by the pickup stop's name and latitude.
        assertTrue(map.markers.any { it.title == ride.pickupNode.name && it.position.latitude == ride.pickupNode.position.latitude })
    }
}
