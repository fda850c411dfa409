/*
 * Books one ride on each of two dates from a single search. Multi-date booking is enabled for
 * riverside with up to five dates, only inside withRiverside. The test searches from stop 101 to
 * 103 for tomorrow and the day after, waits for two proposals and goes on to the free-ride
 * checkout. After validating, it checks that the user has two bookings on different days. The
 * teardown has the rider forget its state.
 */
package io.ralbetia.padamvx

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.registry.ServiceLocator
import io.ralbetia.padamvx.bookingsearch.multidate.MultidatePropositionsActivity
import io.ralbetia.padamvx.bookingvalidation.FreeRideActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Calendar
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class MultidateTest {
    private val host = AppHost()
    private val rider = Rider(host)

    @After
    fun stop() = rider.forget()

    /**
     * Returns today plus the given number of days, at 10:00 local time. Seconds and milliseconds
     * are kept from the current time. For example, daysAhead(1) called at 15:42:07 on the 31st
     * gives the 1st of the next month at 10:00:07, because adding to DAY_OF_YEAR rolls over months
     * and years.
     */
    private fun daysAhead(days: Int): Date = Calendar.getInstance().apply {
        add(Calendar.DAY_OF_YEAR, days)
        set(Calendar.HOUR_OF_DAY, 10)
        set(Calendar.MINUTE, 0)
    }.time

    @Test
    fun aSearchOnTwoDatesProposesARideForEachAndBooksBoth() {
        rider.withRiverside({ it.getJSONObject("booking").getJSONObject("multi_date").put("enabled", true).put("max_bookable_dates", 5) }) {
            val user = rider.signedIn()
            val main = rider.home(101, 103, listOf(daysAhead(1), daysAhead(2)))

            main.findViewById<View>(R.id.btn_search_rides).performClick()

            val results = rider.open(rider.started(main), MultidatePropositionsActivity::class.java)
            val list = results.findViewById<RecyclerView>(R.id.multidate_proposals_list_view)
            // Proposals load asynchronously, so the test waits until the list holds one row per
            // date.
            assertTrue(host.idleUntil { list.childCount == 2 })
            assertEquals(2, ServiceLocator.getApiClient().searchModel.rides().size)
            results.findViewById<View>(R.id.multidate_proposals_next_button).performClick()
            val checkout = rider.open(rider.started(results), FreeRideActivity::class.java)
            checkout.findViewById<View>(R.id.btn_validate).performClick()
            assertTrue(host.idleUntil { user.bookings.size == 2 })
            // The first ten characters of each pickup_time must differ between the two bookings,
            // so they are not on the same day.
            assertEquals(2, user.bookings.map { it.getString("pickup_time").substring(0, 10) }.toSet().size)
        }
    }
}
