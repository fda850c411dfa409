package io.ralbetia.padamvx

import android.view.View
import android.widget.TextView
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
        val main = rider.home(102, 104)
        rider.search(main)
        val list = rider.carousel(main)
        val second = list.getChildAt(1)
        assertEquals("City Hall", second.findViewById<View>(R.id.block_pickup_place).findViewById<TextView>(R.id.tv_place_node_name).text.toString())
        assertEquals(View.GONE, second.findViewById<View>(R.id.btn_ride_proposition_book).visibility)

        second.performClick()

        assertTrue(second.isSelected)
        assertEquals(View.VISIBLE, second.findViewById<View>(R.id.btn_ride_proposition_book).visibility)
        val opened = rider.book(main, 1)
        assertEquals(FreeRideActivity::class.java.name, opened.component!!.className)
        val picked = ServiceLocator.getApiClient().selectedRequest.selection as Ride
        assertEquals(ServiceLocator.getApiClient().selectedRequest.propositions[1], picked)
    }
}
