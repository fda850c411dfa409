package io.ralbetia.padamvx

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.booking.BookingState
import app.home.map.HomeMapFragment
import app.model.Customer2
import app.model.Node
import app.model.Ride
import app.registry.ServiceLocator
import app.trip.search.SearchState
import backend.User
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * The steps of a ride search and booking as the user takes them, shared by the search, propositions
 * and checkout tests.
 */
internal class Rider(val host: AppHost) {
    /** A new account of our own, signed in, on the riverside territory. */
    fun signedIn(): User {
        val backend = host.backend
        val user = synchronized(backend.users) {
            val id = backend.users.maxOf { it.id } + 1
            User(id, "rider$id@example.com", "secret123", "Rider", "Number$id", "+3360000$id", "riverside").also { backend.users.add(it) }
        }
        host.signIn(user.email, user.password)
        host.chooseTerritory("riverside")
        return user
    }

    /** Runs [block] with riverside's settings changed by [change], then puts them back. */
    fun <T> withRiverside(change: (JSONObject) -> Unit, block: () -> T): T {
        val territories = host.backend.territories
        val index = territories.indexOfFirst { it.getString("territory_key") == "riverside" }
        val saved = territories[index]
        territories[index] = JSONObject(saved.toString()).also(change)
        try {
            return block()
        } finally {
            territories[index] = saved
        }
    }

    /** Forgets the search, which the app keeps in memory past a test (a real start begins with none). */
    fun forget() {
        host.stop()
        // Before the app has started, there is no search to forget.
        runCatching {
            ServiceLocator.getApiClient().searchModel = BookingState()
            ServiceLocator.getApiClient().selectedNode = null
        }
    }

    fun node(id: Int) = Node(host.backend.nodes.first { it.getInt("id") == id })

    /** The home map with the two ends picked (as the stop cards and the autocomplete set them). */
    fun home(from: Int?, to: Int?, dates: List<java.util.Date>? = null): MainActivity {
        val main = host.launch(MainActivity::class.java)
        assertTrue(host.idleUntil { main.supportFragmentManager.findFragmentById(R.id.content_frame) is HomeMapFragment })
        // The search model outlives a start within one test run; a real start begins with an empty one.
        val presenter = ServiceLocator.getApiClient()
        presenter.searchModel = BookingState()
        presenter.selectedNode = null
        presenter.notifyView()
        from?.let { presenter.searchModel.departure = node(it) }
        to?.let { presenter.searchModel.destination = node(it) }
        dates?.let { presenter.searchModel.dates = it }
        presenter.notifyView()
        host.idle()
        return main
    }

    /** Taps the search button of the home sheet and waits for the propositions. */
    fun search(main: MainActivity) {
        main.findViewById<View>(R.id.btn_search_rides).performClick()
        assertTrue(host.idleUntil { ServiceLocator.getApiClient().state == SearchState.PROPOSITIONS })
    }

    fun carousel(main: Activity): RecyclerView {
        val list = main.findViewById<RecyclerView>(R.id.rootPropositionRating)
        assertTrue(host.idleUntil(3000) { list.childCount > 0 })
        return list
    }

    /** Picks the carousel's card [index] and books it: the screen the app opens next. */
    fun book(main: MainActivity, index: Int = 0): Intent {
        val card = carousel(main).getChildAt(index)
        card.performClick()
        host.idle()
        card.findViewById<View>(R.id.btn_ride_proposition_book).performClick()
        return started(main)
    }

    /** The next screen of the app that [from] starts (other starts, such as permission requests, are passed over). */
    fun started(from: Activity): Intent {
        var intent: Intent? = null
        assertTrue(host.idleUntil {
            intent = generateSequence { shadowOf(from).nextStartedActivity }.firstOrNull { it.component != null }
            intent != null
        })
        return intent!!
    }

    fun <T : Activity> open(intent: Intent, type: Class<T>): T {
        assertEquals(type.name, intent.component!!.className)
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    /** Whether [from] starts [type] (other starts, such as permission requests, are passed over). */
    fun opens(from: Activity, type: Class<out Activity>): Boolean = host.idleUntil {
        generateSequence { shadowOf(from).nextStartedActivity }.any { it.component?.className == type.name }
    }

    /** The texts of the dialog shown last. */
    fun dialogTexts(): List<String> {
        val texts = ArrayList<String>()
        fun collect(view: View) {
            if (view is TextView) texts.add(view.text.toString())
            if (view is ViewGroup) (0 until view.childCount).forEach { collect(view.getChildAt(it)) }
        }
        ShadowDialog.getLatestDialog()?.window?.decorView?.let { collect(it) }
        return texts
    }
}

@RunWith(RobolectricTestRunner::class)
class RideSearchTest {
    private val host = AppHost()
    private val rider = Rider(host)

    @After
    fun stop() = rider.forget()

    @Test
    fun searchingFromTheHomeSheetProposesOnDemandRides() {
        rider.signedIn()
        val main = rider.home(101, 103)
        assertEquals(SearchState.PARAMETERS_SET, ServiceLocator.getApiClient().state)

        rider.search(main)

        val propositions = ServiceLocator.getApiClient().selectedRequest.propositions
        assertEquals(3, propositions.size)
        assertTrue(propositions.all { it is Ride && it.pickupNode.name == "Central Station" && it.dropoffNode.name == "University" })
    }

    @Test
    fun whereTheTerritoryRunsFixedLinesTheirTripsAreProposedToo() {
        rider.withRiverside({ it.getJSONObject("booking").getJSONObject("fixed_lines").put("enabled", true) }) {
            rider.signedIn()
            val main = rider.home(101, 103)

            rider.search(main)

            val propositions = ServiceLocator.getApiClient().selectedRequest.propositions
            assertEquals(3, propositions.count { it is Ride })
            val trips = propositions.filterIsInstance<Customer2>()
            assertTrue(trips.isNotEmpty())
            assertTrue(trips.all { it.pickupNode.name == "Central Station" && it.dropoffNode.name == "University" })
        }
    }

    @Test
    fun aJourneyNoRideServesShowsTheBackendsReason() {
        rider.signedIn()
        val main = rider.home(101, 101)

        main.findViewById<View>(R.id.btn_search_rides).performClick()

        assertTrue(host.idleUntil { rider.dialogTexts().any { it.startsWith("No ride serves this journey") } })
        assertTrue(ServiceLocator.getApiClient().searchModel.requests.none { it.propositions.isNotEmpty() })
    }

    @Test
    fun withoutADestinationThereIsNoSearchToRun() {
        rider.signedIn()
        val main = rider.home(101, null)

        assertEquals(SearchState.DEPARTURE_SET, ServiceLocator.getApiClient().state)
        assertNull(main.findViewById<View>(R.id.btn_search_rides)?.takeIf { it.isShown })
    }
}
