package io.ralbetia.padamvx

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.RatingBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.booking.ui2.RideUtil
import app.home.map.HomeMapFragment
import app.model.Customer
import app.registry.ServiceLocator
import app.settings2.AppConfig
import app.trip.search.SearchState
import app.territory.TerritoryManager
import backend.RideCalls
import backend.User
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.OffsetDateTime

/** R14: the home screen asks to rate the last ride; it is rated, or put aside for good. */
@RunWith(RobolectricTestRunner::class)
class RateLastRideTest {
    private val host = AppHost()
    private val user = newUser()

    @After
    fun stop() {
        host.backend.users.remove(user)
        host.stop()
    }

    private fun newUser(): User = synchronized(host.backend.users) {
        val id = host.backend.users.maxOf { it.id } + 1
        User(id, "rater$id@example.com", "secret123", "Rae", "Rater", "+33600000000", "riverside").also { host.backend.users.add(it) }
    }

    private fun node(id: Int) = host.backend.nodes.first { it.getInt("id") == id }

    /** A ride of [user]'s from [from] to [to], [hoursAgo] hours ago, dropped off. */
    private fun pastRide(from: Int, to: Int, hoursAgo: Long): JSONObject {
        val pickup = OffsetDateTime.now().minusHours(hoursAgo)
        return host.backend.rides.add(user, JSONObject()
            .put("status", "DROPPED_OFF").put("passenger_status", "DROPPED_OFF").put("requested_seats", 1)
            .put("pickup_node", node(from)).put("dropoff_node", node(to))
            .put("pickup_time", RideCalls.format(pickup)).put("dropoff_time", RideCalls.format(pickup.plusMinutes(20)))
            .put("proposed_pickup_time", RideCalls.format(pickup)).put("proposed_dropoff_time", RideCalls.format(pickup.plusMinutes(20))))
    }

    /**
     * Starts the app signed in as [user] and follows it to the home map; with [ratings], the
     * territory asks for the ride and driver ratings (the seeded territories ask for neither).
     */
    private fun home(ratings: Boolean = false): HomeMapFragment {
        host.signIn(user.email, user.password)
        host.chooseTerritory("riverside")
        // A new start is a new process: no search is under way (an earlier test may have left one).
        // (Before the app's first start in this run there is none to reset.)
        runCatching { ServiceLocator.getApiClient() }.getOrNull()?.apply { searchModel.reset(); selectedNode = null; state = SearchState.INITIAL }
        var current: Activity = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        val deadline = System.currentTimeMillis() + 20000
        while (current !is MainActivity) {
            assertTrue("the app did not reach the home map", System.currentTimeMillis() < deadline)
            val next = shadowOf(current).nextStartedActivity ?: shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
            if (next?.component == null) { host.idle(); Thread.sleep(20); continue }
            if (ratings) TerritoryManager.config.billing = AppConfig(JSONObject()
                .put("rate_ride", JSONObject().put("enabled", true)).put("rate_driver", JSONObject().put("enabled", true)))
            current = Robolectric.buildActivity(Class.forName(next.component!!.className) as Class<Activity>, next).setup().get()
        }
        val main = current
        assertTrue(host.idleUntil { main.supportFragmentManager.findFragmentById(R.id.content_frame) is HomeMapFragment })
        val home = main.supportFragmentManager.findFragmentById(R.id.content_frame) as HomeMapFragment
        assertTrue(host.idleUntil { runCatching { home.mHomeBottomSheet }.isSuccess })
        return home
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

    private fun rate(bar: RatingBar, stars: Float) {
        bar.rating = stars
        bar.onRatingBarChangeListener.onRatingChanged(bar, stars, true)
    }

    @Test
    fun theLastRideIsRatedFromTheHomeScreen() {
        pastRide(102, 104, 30)
        val ride = pastRide(101, 103, 3)

        val home = home(ratings = true)

        val panel = home.mHomeBottomSheet.modifyRidePanel!!
        layOut(panel.view)
        assertTrue(texts(panel.view).containsAll(listOf("Central Station", "University")))
        val send = panel.view.findViewById<View>(R.id.nextStepRatePropositionConfirm)
        val bars = panel.view.findViewById<RecyclerView>(R.id.rateRide_RecyclerView).also { layOut(it) }
        val stars = (0 until bars.childCount).map { bars.getChildAt(it).findViewById<RatingBar>(R.id.rating_bar_grade) }
        assertEquals(2, stars.size)
        rate(stars[0], 5f)
        rate(stars[1], 3f)
        panel.view.findViewById<EditText>(R.id.commentEdt).setText("On time")
        send.performClick()

        assertTrue(host.idleUntil { ride.has("user_feedback") })
        val feedback = ride.getJSONObject("user_feedback")
        assertEquals(5, feedback.getInt("service_rating"))
        assertEquals(3, feedback.getInt("driver_rating"))
        assertEquals("On time", feedback.getString("comment"))
        // The search panels replace the rating, and the profile no longer holds a ride to rate.
        assertTrue(host.idleUntil { home.mHomeBottomSheet.searchBar != null })
        assertEquals(View.GONE, panel.view.visibility)
        assertNull((ServiceLocator.profileHolder as Customer).lastReservationToRate)
    }

    @Test
    fun aRidePutAsideIsNotOfferedAgain() {
        val ride = pastRide(101, 103, 3)

        val sheet = home().mHomeBottomSheet
        val panel = sheet.modifyRidePanel!!
        panel.view.findViewById<View>(R.id.nextStepRatePropositionCancel).performClick()

        // The search panels take the rating's place.
        assertEquals(View.GONE, panel.view.visibility)
        assertNull(sheet.modifyRidePanel)
        assertNotNull(sheet.searchBar)
        assertEquals(listOf(ride.getInt("id")), RideUtil.storage().shownRidesToRate())
        assertFalse(ride.has("user_feedback"))
        // On the next start the backend still has the ride to rate, but the home shows the search.
        val again = home().mHomeBottomSheet
        assertNotNull((ServiceLocator.profileHolder as Customer).lastReservationToRate)
        assertNull(again.modifyRidePanel)
        assertNotNull(again.searchBar)
    }

    @Test
    fun aRatingTheBackendRefusesKeepsThePanel() {
        val ride = pastRide(101, 103, 3)
        val panel = home().mHomeBottomSheet.modifyRidePanel!!
        // The ride is gone from the backend by the time the rating is sent.
        user.bookings.remove(ride)

        panel.view.findViewById<View>(R.id.nextStepRatePropositionConfirm).performClick()

        assertTrue(host.idleUntil { ShadowDialog.getLatestDialog()?.let { texts(it.window!!.decorView) }?.contains("This booking does not exist.") == true })
        assertEquals(View.VISIBLE, panel.view.visibility)
        assertNotNull((ServiceLocator.profileHolder as Customer).lastReservationToRate)
    }
}
