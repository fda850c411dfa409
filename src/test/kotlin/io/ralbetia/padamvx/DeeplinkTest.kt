/*
 * Opens marquee links as the system would: the intent is resolved through the package manager so
 * the manifest's filter must route it to DeeplinkDispatcher, and then the dispatcher is built with
 * it. The dispatcher forwards to MainActivity with the path and data in the extra-hashmap extra.
 * Search links fill the API client's searchModel, booking links make MainActivity start
 * UpcomingRideActivity, and unknown paths fall back to home with no extras.
 */
package io.ralbetia.padamvx

import android.content.Intent
import android.net.Uri
import app.home.map.HomeMapFragment
import app.model.Location2
import app.registry.ServiceLocator
import app.trip.search.TimeRestrictionType
import io.ralbetia.padamvx.navigation.deeplinks.DeeplinkDispatcher
import io.ralbetia.padamvx.rideinfo.upcomingride.UpcomingRideActivity
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DeeplinkTest : UpcomingRideTestBase() {
    /**
     * Opens the link as the system does (through the manifest's filter); returns the screen it opens next, or the
     * first one that carries the link's [path].
     */
    private fun open(link: String, path: String? = null): Intent {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE)
        // resolveActivity returns null when no filter matches; the !! turns that into a test
        // failure.
        val target = host.context.packageManager.resolveActivity(intent, 0)!!.activityInfo.name
        assertEquals(DeeplinkDispatcher::class.java.name, target)
        val dispatcher = Robolectric.buildActivity(DeeplinkDispatcher::class.java, intent).setup().get()
        val rider = Rider(host)
        // Keeps taking started intents until one carries the given path, or takes the first one
        // when path is null; if none ever matches, the sequence ends with an exception from first.
        return generateSequence { rider.started(dispatcher) }.first { path == null || extras(it)?.get("extra-deeplink-path") == path }
    }

    /**
     * The safe cast yields null when the extra is missing or is not a hash map, which the fallback
     * test relies on.
     */
    private fun extras(intent: Intent) = intent.getSerializableExtra("extra-hashmap") as? HashMap<*, *>

    @Test
    fun aLinkWithAnUnknownPathFallsBackToHome() {
        val next = open("marquee://app/no-such-screen?booking_id=3")

        assertEquals(MainActivity::class.java.name, next.component!!.className)
        assertNull(extras(next))
    }

    @Test
    fun aSearchRequestLinkLoadsTheRequestAndOpensHomeWithItsProposition() {
        host.signIn("alice@example.com", "secret123")
        host.chooseTerritory("riverside")
        // Seeds the backend with search request 41, holding proposed datetime 7, so the link's ids
        // name data that exists.
        host.backend.help.searchRequests[41] = JSONObject().put("id", 41)
            .put("proposed_datetimes", JSONArray().put(JSONObject().put("id", 7)))

        val next = open("marquee://app/search-request?request_id=41&proposition_id=7")

        assertEquals(MainActivity::class.java.name, next.component!!.className)
        assertEquals("search-request", extras(next)!!["extra-deeplink-path"])
        // Only proposition_id is forwarded in the link data; request_id is not in the map.
        assertEquals(hashMapOf("proposition_id" to "7"), extras(next)!!["extra-deeplink-data"])
        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
        assertTrue(host.idleUntil { main.supportFragmentManager.findFragmentById(R.id.content_frame) is HomeMapFragment })
    }

    @Test
    fun aSearchLinkFillsTheRideSearch() {
        val next = open("marquee://search?departure_latitude=45.74&departure_longitude=4.82" +
            "&destination_latitude=45.78&destination_longitude=4.89&arrival_display_name=Station" +
            "&requested_seats=2&requested_arrival_time=2026-12-20T08:30:00Z")

        assertEquals("search", extras(next)!!["extra-deeplink-path"])
        val search = ServiceLocator.getApiClient().searchModel
        // Coordinates are compared as doubles with a tolerance of 1e-9.
        assertEquals(45.74, (search.departure as Location2).latitude, 1e-9)
        assertEquals("Station", (search.destination as Location2).name)
        assertEquals(2, search.requestedSeats)
        assertEquals(1797755400000L, search.dates.single().time)
        // An arrival time is one to be dropped off by, as the date and time screen reads it.
        assertEquals(TimeRestrictionType.DROPOFF, search.timeRestrictionType)
    }

    @Test
    fun aSearchLinkTimeWithMicrosecondsKeepsItsMinute() {
        open("marquee://search?departure_latitude=45.74&departure_longitude=4.82" +
            "&destination_latitude=45.78&destination_longitude=4.89&requested_departure_time=2026-12-20T08:30:00.500000%2B0000")

        // The fraction .500000 adds 500 ms to the whole-second value of the other search test, and
        // %2B decodes to the plus sign of the +0000 offset.
        assertEquals(1797755400500L, ServiceLocator.getApiClient().searchModel.dates.single().time)
    }

    @Test
    fun aBookingLinkOpensThatUpcomingRide() {
        book(101, 103, 2, "INITIAL")
        // Two bookings exist, so the link must open the second by its id and not just the first
        // upcoming ride.
        val booking = book(102, 104, 4, "INITIAL")
        host.signIn(user.email, user.password)
        host.chooseTerritory("riverside")
        host.launch(MainActivity::class.java)

        // The link is tapped while the app runs.
        val next = open("marquee://app/booking?booking_id=${booking.getInt("id")}", "booking")

        assertEquals("booking", extras(next)!!["extra-deeplink-path"])
        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
        // MainActivity built from the forwarded intent starts the upcoming ride, which is read
        // from its started intents.
        val intent = Rider(host).started(main)
        assertEquals(UpcomingRideActivity::class.java.name, intent.component!!.className)
        val ride = Robolectric.buildActivity(UpcomingRideActivity::class.java, intent).setup().get()
        assertEquals(booking.getInt("id"), ride.mBooking.bookingId)
        // The ride screen is laid out first so its texts are laid out before they are collected.
        layOut(ride.window.decorView)
        assertTrue(texts(ride.window.decorView).containsAll(listOf("City Hall", "Hospital")))
    }
}
