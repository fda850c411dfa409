package io.ralbetia.padamvx

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.booking.BookingState
import app.home.map.HomeMapFragment
import app.location.LocationUtils
import app.registry.ServiceLocator
import app.trip.search.TripSearchPresenter
import backend.User
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import outside.OutsideServices
import java.util.concurrent.atomic.AtomicInteger

/**
 * Drives the home map as the app opens it: a fresh user of riverside (with the bookings given) is
 * signed in, the app starts and shows the home map; the outside services are the stand-ins.
 */
internal class HomeDriver(val host: AppHost) {
    companion object {
        private val nextUser = AtomicInteger(1000)

        /**
         * The home maps of earlier tests are never destroyed (a test ends with its screens open);
         * as a new process would, the stops loader forgets them, so they hear no more answers.
         */
        fun forgetEarlierScreens() {
            ServiceLocator.getTerritoryZonesLoader().broadcaster.listeners.clear()
        }
    }

    lateinit var main: MainActivity
    val home: HomeMapFragment get() = main.supportFragmentManager.findFragmentById(R.id.content_frame) as HomeMapFragment
    val map: GoogleMap get() = home.mapDelegate.googleMap!!
    val search: TripSearchPresenter get() = ServiceLocator.getApiClient()

    init {
        val outside = OutsideServices.shared
        host.context.getSharedPreferences("user_storage", Context.MODE_PRIVATE).edit()
            .putString("PLACES_SERVICE_URL", outside.url)
            .putString("ROUTING_SERVICE_URL", outside.url)
            .commit()
    }

    fun node(id: Int): JSONObject = host.backend.nodes.first { it.getInt("id") == id }

    /** Makes the stop [pickup] the pick-up and [dropoff] the drop-off, from their cards on the map. */
    fun pickEnds(pickup: String, dropoff: String) {
        tapStop(pickup)
        tap("Pick-up here")
        tapStop(dropoff)
        tap("Drop-off here")
        host.idleUntil(500) { false }
    }

    /** A past booking from stop from to stop to, as the backend keeps it. */
    fun booking(id: Int, from: Int, to: Int): JSONObject = JSONObject().put("id", id)
        .put("pickup_node", node(from)).put("dropoff_node", node(to))
        .put("departure_position", node(from).getJSONObject("position"))
        .put("destination_position", node(to).getJSONObject("position"))

    /** Starts the app on the home map, signed in as a new user with bookings and favourites, or signed out. */
    fun open(signedIn: Boolean = true, bookings: List<JSONObject> = emptyList(), favorites: JSONObject? = null): HomeDriver {
        if (signedIn) {
            val n = nextUser.incrementAndGet()
            val user = User(n, "home$n@example.com", "secret123", "Home", "User$n", "+3360000$n", "riverside")
            user.bookings.addAll(bookings)
            user.favorites = favorites
            host.backend.users.add(user)
            host.signIn(user.email, user.password)
        }
        host.chooseTerritory("riverside")
        // A new start: the search and the last known location begin empty (the registry is set up
        // as the first screen does).
        ServiceLocator.setup(host.context.applicationContext)
        forgetEarlierScreens()
        ServiceLocator.getApiClient().selectedNode = null
        ServiceLocator.getApiClient().searchModel = BookingState()
        LocationUtils.lastLocation = null
        main = host.launch(MainActivity::class.java)
        assertTrue(host.idleUntil { main.supportFragmentManager.findFragmentById(R.id.content_frame) is HomeMapFragment })
        // The map is ready and the search form has the territory's passenger categories.
        assertTrue(host.idleUntil { home.mapDelegate.googleMap != null && search.searchModel.passengers.isNotEmpty() })
        host.idleUntil(1500) { false }
        return this
    }

    fun texts(view: View = main.window.decorView, out: MutableList<String> = ArrayList()): List<String> {
        if (view is TextView && view.isShown && view.text.isNotEmpty()) out.add(view.text.toString())
        if (view is ViewGroup) (0 until view.childCount).forEach { texts(view.getChildAt(it), out) }
        return out
    }

    /** Taps the shown text that starts with text, where a tap on it lands (it or a parent). */
    fun tap(text: String, root: View = main.window.decorView): Boolean {
        if (root is TextView && root.isShown && root.text.toString().startsWith(text)) {
            var target: View = root
            while (!target.hasOnClickListeners() && target.parent is View) target = target.parent as View
            return target.performClick()
        }
        if (root is ViewGroup) for (i in 0 until root.childCount) if (tap(text, root.getChildAt(i))) return true
        return false
    }

    fun click(id: Int, root: Activity = main) {
        root.findViewById<View>(id).performClick()
        host.idleUntil(500) { false }
    }

    /** The screen the app opened from activity, started as the system would. */
    fun opened(activity: Activity = main): Activity {
        val intent = shadowOf(activity).nextStartedActivity ?: shadowOf(host.context as android.app.Application).nextStartedActivity
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent!!.component!!.className) as Class<Activity>
        val screen = Robolectric.buildActivity(type, intent).setup().get()
        host.idleUntil(500) { false }
        return screen
    }

    /** Zooms out on the territory so that each of its stops shows, then taps the stop named name. */
    fun tapStop(name: String) {
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(LatLng(45.764, 4.8357), 12f))
        assertTrue(host.idleUntil { map.markers.any { it.title == name } })
        map.performMarkerClick(map.markers.first { it.title == name })
        host.idleUntil(500) { false }
    }
}

@RunWith(RobolectricTestRunner::class)
class HomeMapTest {
    private val host = AppHost()

    @After
    fun stop() {
        HomeDriver.forgetEarlierScreens()
        host.stop()
    }

    @Test
    fun theHomeMapShowsTheStopsTheZoneAndTheRecentRides() {
        val driver = HomeDriver(host)
        driver.open(bookings = listOf(driver.booking(7001, 101, 103)))
        val map = driver.map

        // Centred on the territory, the nearest stop shows; zoomed out, each of the four.
        assertEquals(listOf("City Hall"), map.markers.map { it.title })
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(LatLng(45.764, 4.8357), 12f))
        assertTrue(host.idleUntil { map.markers.size == 4 })
        assertEquals(setOf("Central Station", "City Hall", "University", "Hospital"), map.markers.map { it.title }.toSet())
        // The territory's zone is drawn.
        assertTrue(map.polygons.any { polygon -> polygon.points.any { it.latitude == 45.735 && it.longitude == 4.815 } })
        // The last ride is listed on the home sheet.
        val texts = driver.texts()
        assertTrue(texts.toString(), texts.containsAll(listOf("Favourites", "History", "Central Station", "University")))
    }

    @Test
    fun aZoneWithWholeNumberCornersIsDrawn() {
        val zone = host.backend.zones[0]
        val corners = zone.get("coordinates")
        zone.put("coordinates", org.json.JSONArray(listOf(45 to 4, 45 to 5, 46 to 5, 46 to 4).map { (lat, lng) -> org.json.JSONArray().put(lng.toDouble()).put(lat.toDouble()) }))
        try {
            val map = HomeDriver(host).open().map
            assertTrue(host.idleUntil { map.polygons.any { polygon -> polygon.points.any { it.latitude == 45.0 && it.longitude == 4.0 } } })
        } finally {
            zone.put("coordinates", corners)
        }
    }

    @Test
    fun closeStopsShowAsOneClusterThatZoomsInWhenTapped() {
        // Two more stops in the territory: six, enough for a cluster once the map is zoomed out.
        val extra = listOf(191 to 45.7702, 192 to 45.7580).map { (id, lat) ->
            JSONObject().put("id", id).put("name", "Stop $id").put("address", "$id Ring Road, Riverside").put("territory_key", "riverside")
                .put("position", JSONObject().put("address", "$id Ring Road, Riverside").put("latitude", lat).put("longitude", 4.8500).put("place_id", ""))
        }
        host.backend.nodes.addAll(extra)
        try {
            val driver = HomeDriver(host).open()
            val map = driver.map
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(LatLng(45.764, 4.8357), 9f))
            assertTrue(host.idleUntil { map.markers.map { it.title } == listOf("6") })

            map.performMarkerClick(map.markers.single())
            host.idleUntil(500) { false }
            assertEquals(11f, map.cameraPosition.zoom)
        } finally {
            host.backend.nodes.removeAll(extra)
        }
    }
}
