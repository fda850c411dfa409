/*
 * Gives Robolectric tests of a rider's bookings a fresh host and a new backend user per test
 * instance. It books rides straight into the backend replacement and then walks the app's screens
 * to see them. book stores a ride whose times are relative to now, so a negative inHours gives a
 * past ride. openFirstRide signs in, taps the drawer's rides entry, switches the tab pager, clicks
 * the first row and returns the details activity built from the intent that click starts. The
 * After step removes the user and turns ratings back off before stopping the host.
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
import android.os.Looper
import app.registry.ServiceLocator
import io.ralbetia.padamvx.rideinfo.upcomingride.UpcomingRideActivity
import java.time.Duration
import android.widget.Spinner
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowDialog

/**
 * What the tests of a rider's rides share: a new rider, bookings made on the backend replacement,
 * what the screens show, and the way to a past ride's details (drawer -> rides -> past tab).
 */
abstract class RideTestBase {
    /**
     * JUnit builds a new instance for each test, so host and user are never shared between tests.
     */
    protected val host = AppHost()
    /**
     * This must stay below host, because Kotlin initializes properties in order and newUser reads
     * host.backend.
     */
    protected val user = newUser()

    @After
    open fun stop() {
        host.backend.users.remove(user)
        askRatings(false)
        host.stop()
    }

    /** The backend's regional settings ask for the ride and driver ratings (the seed asks for neither), or not. */
    protected fun askRatings(on: Boolean) {
        val feedback = host.backend.regional.getJSONObject("feedback")
        // Both feedback entries switch together. A regional setting lacking either object makes
        // getJSONObject throw.
        listOf("rate_ride", "rate_driver").forEach { feedback.getJSONObject(it).put("enabled", on) }
    }

    protected fun newUser(): User {
        // Ids are one above the current maximum, so repeated instances each get a fresh id; an
        // empty user list makes maxOf throw.
        val id = (host.backend.users.maxOf { it.id }) + 1
        return User(id, "rider$id@example.com", "secret123", "Rita", "Rider", "+33600000000", "riverside")
            .also { host.backend.users.add(it) }
    }

    protected fun node(id: Int) = host.backend.nodes.first { it.getInt("id") == id }

    /**
     * status goes into both the ride and passenger status, drop-off is 20 minutes after pickup,
     * and the proposed times equal the requested ones. For example, inHours -48 puts the pickup
     * two days ago and the drop-off 20 minutes later.
     */
    protected fun book(from: Int, to: Int, inHours: Long, status: String): JSONObject {
        val pickup = OffsetDateTime.now().plusHours(inHours)
        return host.backend.rides.add(user, JSONObject()
            .put("status", status).put("passenger_status", status).put("requested_seats", 1)
            .put("pickup_node", node(from)).put("dropoff_node", node(to))
            .put("pickup_time", RideCalls.format(pickup)).put("dropoff_time", RideCalls.format(pickup.plusMinutes(20)))
            .put("proposed_pickup_time", RideCalls.format(pickup)).put("proposed_dropoff_time", RideCalls.format(pickup.plusMinutes(20)))
            .put("departure_position", node(from).getJSONObject("position")).put("destination_position", node(to).getJSONObject("position")))
    }

    protected fun texts(view: View): List<String> {
        val out = ArrayList<String>()
        fun walk(v: View) {
            // Only VISIBLE views count, so INVISIBLE and GONE are skipped alike, and a hidden
            // group hides all of its children.
            if (v is TextView && v.visibility == View.VISIBLE) out.add(v.text.toString())
            if (v is ViewGroup && v.visibility == View.VISIBLE) (0 until v.childCount).forEach { walk(v.getChildAt(it)) }
        }
        walk(view)
        return out
    }

    protected fun layOut(view: View) {
        // An exact 1080-pixel width and a height of at most 20000 give the view a real layout
        // pass, so a RecyclerView creates child rows that getChildAt can find.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST))
        view.layout(0, 0, 1080, view.measuredHeight)
    }

    /** The user taps the [stars]-th star of [bar]. */
    protected fun rate(bar: RatingBar, stars: Float) {
        bar.rating = stars
        // Setting rating in code reports fromUser as false, so the listener is called by hand with
        // true, as a touch would.
        bar.onRatingBarChangeListener.onRatingChanged(bar, stars, true)
    }

    /**
     * Either record may hold the start. The application's is read first, and each read consumes
     * what it returns.
     */
    protected fun started(from: Activity): Intent? =
        shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity ?: shadowOf(from).nextStartedActivity

    /** Drawer -> rides -> past tab -> the first row, with rating on: the ride details screen it opens. */
    protected fun openFirstPastRide(): RideDetailsActivity = openFirstRide(1, rating = true)

    /** Drawer -> rides -> the tab at [tab] -> the first row: the ride details screen it opens. */
    protected fun openFirstRide(tab: Int, rating: Boolean = false): RideDetailsActivity {
        // Ratings are set before signing in and launching, so the screens read the chosen feedback
        // settings.
        askRatings(rating)
        host.signIn(user.email, user.password)
        host.chooseTerritory("riverside")
        val main = host.launch(MainActivity::class.java)
        main.mMenuNavigationAdapter.holders.first { it.node.name == "Menu_RIDES" }.itemView.performClick()
        assertTrue(host.idleUntil { main.supportFragmentManager.findFragmentById(R.id.content_frame) is RidesTabsFragment })
        val tabs = main.supportFragmentManager.findFragmentById(R.id.content_frame) as RidesTabsFragment
        // As RidesTabsTest checks, tab 0 is upcoming, 1 is past and 2 is cancelled.
        tabs.requireView().findViewById<ViewPager>(R.id.container).currentItem = tab
        host.idle()
        // After idling, the resumed child fragment is taken as the page of the selected tab.
        val page = tabs.childFragmentManager.fragments.first { it.isResumed }
        val list = page.requireView().findViewById<RecyclerView>(R.id.recycler_bookings)
        // This waits for at least one row, so a tab with no bookings fails here.
        assertTrue(host.idleUntil { (list.adapter?.itemCount ?: 0) > 0 })
        layOut(list)
        list.getChildAt(0).performClick()
        // A click that starts nothing ends here with a NullPointerException instead of an
        // assertion message.
        val intent = started(main)!!
        assertEquals(RideDetailsActivity::class.java.name, intent.component!!.className)
        return Robolectric.buildActivity(RideDetailsActivity::class.java, intent).setup().get()
    }
}
