/*
 * Checks a finished ride opened from the rides screen's past tab: its details show both stops, its
 * two star rows and comment are sent as the booking's feedback, and the form then gives way to a
 * recap. Each test seeds a booking through the shared base's book, whose returned JSON object
 * later receives the feedback the screen sends, so the test reads the result straight from it. The
 * second test switches to the past tab and leaves it at once, recording any exception a late reply
 * throws on the main thread. The third seeds feedback in advance and expects only the recap.
 */
package io.ralbetia.padamvx

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.RatingBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.bookings.history.RidesTabsFragment
import app.ride.BookingDetailsFragment
import app.settings2.AppConfig
import app.territory.TerritoryManager
import backend.RideCalls
import backend.User
import io.ralbetia.padamvx.rideinfo.rides.RideDetailsActivity
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.OffsetDateTime

/** A past ride's details, opened from the past tab, and rating it. */
@RunWith(RobolectricTestRunner::class)
class PastRideTest : RideTestBase() {
    @Test
    fun aPastRideShowsItsStopsAndIsRated() {
        // Stops 101 and 103 are the ones shown below as Central Station and University; the
        // returned booking object is polled later for the feedback.
        val booking = book(101, 103, -30, "DROPPED_OFF")

        val details = openFirstPastRide()

        // Lays out the whole window so every text view holds its final content before the texts
        // are gathered.
        layOut(details.window.decorView)
        val shown = texts(details.window.decorView)
        // The message is the list of shown texts, so a failure prints what the screen held
        // instead.
        assertTrue(shown.toString(), shown.containsAll(listOf("Central Station", "University")))
        val fragment = details.supportFragmentManager.findFragmentById(R.id.details_fragment) as BookingDetailsFragment
        val view = fragment.requireView()
        val send = view.findViewById<View>(R.id.action_button)
        // Both stars rows must be rated before sending.
        assertFalse(send.isEnabled && send.isClickable && fragment.ratingBlock!!.e != null)
        // A RecyclerView's rows exist as children only once it is laid out; without this
        // childCount would be zero and no star bars would be found.
        val bars = view.findViewById<RecyclerView>(R.id.rateRide_RecyclerView).also { layOut(it) }
        val stars = (0 until bars.childCount).map { bars.getChildAt(it).findViewById<RatingBar>(R.id.rating_bar_grade) }
        // Two rows: the first star bar becomes service_rating and the second driver_rating, as the
        // checks after sending confirm.
        assertEquals(2, stars.size)
        rate(stars[0], 4f)
        rate(stars[1], 5f)
        view.findViewById<EditText>(R.id.etComment).setText("Smooth ride")
        send.performClick()

        // Sending is asynchronous; waiting for driver_rating rather than just user_feedback makes
        // sure the complete feedback has reached the booking.
        assertTrue(host.idleUntil { booking.optJSONObject("user_feedback")?.has("driver_rating") == true })
        val feedback = booking.getJSONObject("user_feedback")
        assertEquals(4, feedback.getInt("service_rating"))
        assertEquals(5, feedback.getInt("driver_rating"))
        assertEquals("Smooth ride", feedback.getString("comment"))
        // The recap replaces the form.
        assertTrue(host.idleUntil { view.findViewById<View>(R.id.block_rate_recap).visibility == View.VISIBLE })
        assertEquals(View.GONE, view.findViewById<View>(R.id.block_rate_ride).visibility)
    }

    @Test
    fun leavingThePastTabBeforeItsListArrivesIsHarmless() {
        book(101, 103, -30, "DROPPED_OFF")
        host.signIn(user.email, user.password)
        host.chooseTerritory("riverside")
        val main = host.launch(MainActivity::class.java)
        // Clicks the drawer row whose node has the given name; first throws if there is no such
        // row, which fails the test.
        fun menu(name: String) = main.mMenuNavigationAdapter.holders.first { it.node.name == name }.itemView.performClick()
        menu("Menu_RIDES")
        assertTrue(host.idleUntil { main.supportFragmentManager.findFragmentById(R.id.content_frame) is RidesTabsFragment })

        // An exception in a reply's callback reaches the main thread's handler, which would end the app.
        val crashes = ArrayList<Throwable>()
        // Keeps the main thread's own handler so it can be restored once the risky steps are done.
        val thread = Thread.currentThread()
        val handler = thread.uncaughtExceptionHandler
        thread.setUncaughtExceptionHandler { _, e -> crashes.add(e) }
        // Page 1 of the pager is the past tab; the map is chosen right away, so the tab's list
        // request is still pending when the tab goes away.
        try {
            (main.supportFragmentManager.findFragmentById(R.id.content_frame) as RidesTabsFragment)
                .requireView().findViewById<ViewPager>(R.id.container).currentItem = 1
            menu("Home_MAP")
            // The condition never holds, so the call only waits out its full time while the late
            // reply arrives and its callback runs.
            host.idleUntil(1000) { false }
        } finally {
            // Restored in finally so a failing step still leaves the original handler in place.
            thread.uncaughtExceptionHandler = handler
        }
        // Comparing with an empty list prints any recorded exceptions when it fails.
        assertEquals(emptyList<Throwable>(), crashes)
        assertTrue(main.supportFragmentManager.findFragmentById(R.id.content_frame) is app.home.map.HomeMapFragment)
    }

    @Test
    fun anAlreadyRatedRideShowsItsRecap() {
        // The booking starts with feedback already stored, so its details should open on the recap
        // instead of the rating form.
        book(102, 104, -50, "DROPPED_OFF").put("user_feedback", JSONObject()
            .put("service_rating", 3).put("driver_rating", 4).put("comment", "Late but friendly").put("cancellation_reason", ""))

        val details = openFirstPastRide()

        val view = (details.supportFragmentManager.findFragmentById(R.id.details_fragment) as BookingDetailsFragment).requireView()
        layOut(view)
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.block_rate_recap).visibility)
        assertEquals(View.GONE, view.findViewById<View>(R.id.block_rate_ride).visibility)
        assertTrue(texts(view).contains("Late but friendly"))
    }
}
