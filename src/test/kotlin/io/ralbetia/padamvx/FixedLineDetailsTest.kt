/*
 * Checks that a Customer2 proposition from the search results opens its journey card. Rider turns
 * on fixed_lines in the riverside territory for the block, signs in, opens the home screen between
 * stops 101 and 103, and searches. The test then finds that proposition's card in the carousel,
 * taps the card and its see-more button, and waits for the search state to switch before reading
 * the stop and line names.
 */
package io.ralbetia.padamvx

import android.view.View
import android.widget.TextView
import app.model.Customer2
import app.registry.ServiceLocator
import app.trip.search.SearchState
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FixedLineDetailsTest {
    private val host = AppHost()
    private val rider = Rider(host)

    @After
    fun stop() = rider.forget()

    @Test
    fun seeingMoreOfAFixedLineTripShowsItsJourneyCard() {
        rider.withRiverside({ it.getJSONObject("booking").getJSONObject("fixed_lines").put("enabled", true) }) {
            rider.signedIn()
            val main = rider.home(101, 103)
            rider.search(main)
            // The index comes from the presenter's selected request, so it matches the carousel's
            // adapter positions.
            val index = ServiceLocator.getApiClient().selectedRequest.propositions.indexOfFirst { it is Customer2 }
            val list = rider.carousel(main)
            // The carousel binds a card only once it is near the screen, so it is scrolled there
            // and idled; findViewHolderForAdapterPosition returns null for an unbound position.
            list.scrollToPosition(index)
            host.idle()
            val card = list.findViewHolderForAdapterPosition(index)!!.itemView

            card.performClick()
            card.findViewById<View>(R.id.btn_fixed_line_proposition_see_more).performClick()

            assertTrue(host.idleUntil { ServiceLocator.getApiClient().state == SearchState.FIXED_LINES_DETAILS })
            assertEquals("Central Station", main.findViewById<TextView>(R.id.tv_departure_stop_name).text.toString())
            assertEquals("University", main.findViewById<TextView>(R.id.tv_arrival_stop_name).text.toString())
            assertEquals("A", main.findViewById<TextView>(R.id.tv_line_short_name).text.toString())
        }
    }
}
