package io.ralbetia.padamvx

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.RatingBar
import androidx.recyclerview.widget.RecyclerView
import app.booking.ui2.RideUtil
import app.home.map.HomeMapFragment
import app.model.Customer
import app.registry.ServiceLocator
import app.trip.search.SearchState
import org.json.JSONObject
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

/** The home screen asks to rate the last ride; it is rated, or put aside for good. */
@RunWith(RobolectricTestRunner::class)
class RateLastRideTest : RideTestBase() {
    /**
     * Starts the app signed in as [user] and follows it to the home map; with [ratings], the
     * territory asks for the ride and driver ratings (the seeded territories ask for neither).
     */
    private fun home(ratings: Boolean = false): HomeMapFragment {
        askRatings(ratings)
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
            current = Robolectric.buildActivity(Class.forName(next.component!!.className) as Class<Activity>, next).setup().get()
        }
        val main = current
        assertTrue(host.idleUntil { main.supportFragmentManager.findFragmentById(R.id.content_frame) is HomeMapFragment })
        val home = main.supportFragmentManager.findFragmentById(R.id.content_frame) as HomeMapFragment
        assertTrue(host.idleUntil { runCatching { home.mHomeBottomSheet }.isSuccess })
        return home
    }

    @Test
    fun theLastRideIsRatedFromTheHomeScreen() {
        book(102, 104, -30, "DROPPED_OFF")
        val ride = book(101, 103, -3, "DROPPED_OFF")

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
        val ride = book(101, 103, -3, "DROPPED_OFF")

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
        val ride = book(101, 103, -3, "DROPPED_OFF")
        val panel = home().mHomeBottomSheet.modifyRidePanel!!
        // The ride is gone from the backend by the time the rating is sent.
        user.bookings.remove(ride)

        panel.view.findViewById<View>(R.id.nextStepRatePropositionConfirm).performClick()

        assertTrue(host.idleUntil { ShadowDialog.getLatestDialog()?.let { texts(it.window!!.decorView) }?.contains("This booking does not exist.") == true })
        assertEquals(View.VISIBLE, panel.view.visibility)
        assertNotNull((ServiceLocator.profileHolder as Customer).lastReservationToRate)
    }
}
