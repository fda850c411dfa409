/*
 * Checks that the drawer's rides entry opens a three-tab pager, and that each booking stored on
 * the backend replacement shows up in the upcoming, past or cancelled tab. Bookings are added
 * before openRides, so the lists load them when the tabs first show. select moves the pager and
 * takes the resumed child fragment as that tab's page. rows waits for the exact row count, lays
 * the list out and gathers the texts shown on every row, so stop names can be compared.
 */
package io.ralbetia.padamvx

import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.bookings.history.CancelledBookingsFragment
import app.bookings.history.PastBookingsFragment
import app.bookings.history.RidesTabsFragment
import app.bookings.history.UpcomingRidesFragment
import backend.RideCalls
import backend.User
import com.google.android.material.tabs.TabLayout
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.time.OffsetDateTime

/** The rides tabs from the drawer, and the list each booking lands in. */
@RunWith(RobolectricTestRunner::class)
class RidesTabsTest {
    private val host = AppHost()
    /**
     * This must stay below host, because Kotlin initializes properties in order and newUser reads
     * host.backend.
     */
    private val user = newUser()

    @After
    fun stop() {
        host.backend.users.remove(user)
        host.stop()
    }

    private fun newUser(): User {
        val id = (host.backend.users.maxOf { it.id }) + 1
        return User(id, "rider$id@example.com", "secret123", "Rita", "Rider", "+33600000000", "riverside")
            .also { host.backend.users.add(it) }
    }

    private fun node(id: Int) = host.backend.nodes.first { it.getInt("id") == id }

    /**
     * Unlike the helper in RideTestBase, the passenger status stays INITIAL whatever the ride
     * status is, and the ride status defaults to INITIAL.
     */
    private fun book(from: Int, to: Int, inHours: Long, status: String = "INITIAL"): JSONObject {
        val pickup = OffsetDateTime.now().plusHours(inHours)
        return host.backend.rides.add(user, JSONObject()
            .put("status", status).put("passenger_status", "INITIAL").put("requested_seats", 1)
            .put("pickup_node", node(from)).put("dropoff_node", node(to))
            .put("pickup_time", RideCalls.format(pickup)).put("dropoff_time", RideCalls.format(pickup.plusMinutes(20)))
            .put("proposed_pickup_time", RideCalls.format(pickup)).put("proposed_dropoff_time", RideCalls.format(pickup.plusMinutes(20)))
            .put("departure_position", node(from).getJSONObject("position")).put("destination_position", node(to).getJSONObject("position")))
    }

    private fun openRides(): MainActivity {
        host.signIn(user.email, user.password)
        host.chooseTerritory("riverside")
        val main = host.launch(MainActivity::class.java)
        // The drawer's "Menu_RIDES" row, as the user taps it.
        val index = main.mMenuNavigationAdapter.nodes.indexOfFirst { it.name == "Menu_RIDES" }
        main.mMenuNavigationAdapter.holders.first { it.node.name == "Menu_RIDES" }.itemView.performClick()
        assertTrue(index >= 0)
        assertTrue(host.idleUntil { main.supportFragmentManager.findFragmentById(R.id.content_frame) is RidesTabsFragment })
        return main
    }

    private fun tabs(main: MainActivity) = main.supportFragmentManager.findFragmentById(R.id.content_frame) as RidesTabsFragment

    private fun select(main: MainActivity, position: Int): Fragment {
        val pager = tabs(main).requireView().findViewById<ViewPager>(R.id.container)
        pager.currentItem = position
        host.idle()
        // The pager keeps neighbouring pages alive, so the resumed fragment, not the first one, is
        // taken as the selected tab.
        return tabs(main).childFragmentManager.fragments.first { it.isResumed }
    }

    /** The stop names shown in the list of [fragment], once its rows are laid out. */
    private fun rows(fragment: Fragment, count: Int): List<String> {
        val list = fragment.requireView().findViewById<RecyclerView>(R.id.recycler_bookings)
        // The -1 fallback keeps a list with no adapter from matching a count of 0. The wait needs
        // exactly count rows, so an extra booking in the tab fails it.
        assertTrue(host.idleUntil { (list.adapter?.itemCount ?: -1) == count })
        // The height is exactly 20000, not at most, which leaves room for every row to be laid out
        // so that childCount covers each one.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 20000)
        return (0 until list.childCount).flatMap { texts(list.getChildAt(it)) }
    }

    @Test
    fun theDrawerOpensTheRidesTabs() {
        val main = openRides()

        val tabLayout = tabs(main).requireView().findViewById<TabLayout>(R.id.tabs)
        assertEquals(3, tabLayout.tabCount)
        // Selecting positions 0 to 2 in turn and taking each resumed page checks the order of the
        // pages, not just that they exist.
        val pages = (0 until 3).map { select(main, it) }
        assertTrue(pages[0] is UpcomingRidesFragment)
        assertTrue(pages[1] is PastBookingsFragment)
        assertTrue(pages[2] is CancelledBookingsFragment)
    }

    @Test
    fun eachBookingLandsInTheTabOfItsStatus() {
        // The test expects tomorrow's INITIAL ride to be upcoming and the DROPPED_OFF ride from
        // two days ago to be past. It expects the customer-cancelled ride to be cancelled even
        // though its pickup is in the future.
        book(101, 102, 24)
        book(103, 104, -48, "DROPPED_OFF")
        book(102, 103, 48, "CANCELED_BY_CUSTOMER")
        val main = openRides()

        val upcoming = rows(select(main, 0), 1)
        // Route 101 to 102 should show Central Station and City Hall. The collected texts serve as
        // the failure message, so a miss shows what the row held.
        assertTrue(upcoming.toString(), upcoming.containsAll(listOf("Central Station", "City Hall")))
        val past = rows(select(main, 1), 1)
        assertTrue(past.toString(), past.containsAll(listOf("University", "Hospital")))
        val cancelled = rows(select(main, 2), 1)
        assertTrue(cancelled.toString(), cancelled.containsAll(listOf("City Hall", "University")))
    }
}
