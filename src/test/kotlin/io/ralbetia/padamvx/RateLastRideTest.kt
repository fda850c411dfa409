package io.ralbetia.padamvx

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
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

/** R14: rating the last ride from the home screen, or putting it aside. */
@RunWith(RobolectricTestRunner::class)
class RateLastRideTest {
    private val host = AppHost()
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

    private fun book(from: Int, to: Int, inHours: Long, status: String): JSONObject {
        val pickup = OffsetDateTime.now().plusHours(inHours)
        return host.backend.rides.add(user, JSONObject()
            .put("status", status).put("passenger_status", status).put("requested_seats", 1)
            .put("pickup_node", node(from)).put("dropoff_node", node(to))
            .put("pickup_time", RideCalls.format(pickup)).put("dropoff_time", RideCalls.format(pickup.plusMinutes(20)))
            .put("proposed_pickup_time", RideCalls.format(pickup)).put("proposed_dropoff_time", RideCalls.format(pickup.plusMinutes(20)))
            .put("departure_position", node(from).getJSONObject("position")).put("destination_position", node(to).getJSONObject("position")))
    }

    private fun texts(view: View): List<String> {
        val out = ArrayList<String>()
        fun walk(v: View) {
            if (v is TextView && v.visibility == View.VISIBLE) out.add(v.text.toString())
            if (v is ViewGroup && v.visibility == View.VISIBLE) (0 until v.childCount).forEach { walk(v.getChildAt(it)) }
        }
        walk(view)
        return out
    }

    private fun layOut(view: View) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST))
        view.layout(0, 0, 1080, view.measuredHeight)
    }

    private fun started(from: Activity): Intent? =
        shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity ?: shadowOf(from).nextStartedActivity

    private fun home(): MainActivity {
        // A new start: the home maps and the search of earlier tests are forgotten.
        HomeDriver.forgetEarlierScreens()
        app.registry.ServiceLocator.getApiClient().state = app.trip.search.SearchState.INITIAL
        host.signIn(user.email, user.password)
        host.chooseTerritory("riverside")
        val main = host.launch(MainActivity::class.java)
        assertTrue(host.idleUntil { main.findViewById<View>(R.id.nextStepRatePropositionConfirm) != null })
        return main
    }

    @Test
    fun theLastRideIsRatedFromTheHomeScreen() {
        val booking = book(102, 103, -3, "DROPPED_OFF")

        val main = home()

        val panel = main.findViewById<View>(R.id.block_booking_thumbnail)
        layOut(panel)
        assertTrue(texts(panel).toString(), texts(panel).containsAll(listOf("City Hall", "University")))
        main.findViewById<EditText>(R.id.commentEdt).setText("Very punctual")
        main.findViewById<View>(R.id.nextStepRatePropositionConfirm).performClick()

        assertTrue(host.idleUntil { booking.optJSONObject("user_feedback")?.optString("comment") == "Very punctual" })
        // Rated: the panel gives way to the search panels.
        assertTrue(host.idleUntil { main.findViewById<View>(R.id.nextStepRatePropositionConfirm) == null })
    }

    @Test
    fun aRidePutAsideIsRememberedAndTheRatingHidden() {
        val booking = book(101, 102, -5, "DROPPED_OFF")
        val main = home()

        main.findViewById<View>(R.id.nextStepRatePropositionCancel).performClick()

        val stored = RuntimeEnvironment.getApplication().getSharedPreferences("user_storage", 0).getString("shown_ride_to_rate", null)
        assertEquals("[" + booking.getInt("id") + "]", stored)
        assertTrue(booking.optJSONObject("user_feedback") == null)
        // The panel is put away; the ride is not rated.
        var panel: View = main.findViewById(R.id.nextStepRatePropositionCancel)
        while (panel.findViewById<View>(R.id.block_booking_thumbnail) == null) panel = panel.parent as View
        assertEquals(View.GONE, panel.visibility)
    }
}
