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
import cancellation.BookingCancellationFragment
import android.widget.Spinner
import org.robolectric.shadows.ShadowToast
import backend.RideCalls
import backend.User
import io.ralbetia.padamvx.rideinfo.rides.RideDetailsActivity
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.OffsetDateTime

/** R7: a cancelled ride's details, opened from the cancelled tab, and the reason for the cancellation. */
@RunWith(RobolectricTestRunner::class)
class CancelledRideTest {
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

    /** Drawer -> rides -> cancelled tab -> the first row: the ride details screen it opens. */
    private fun openFirstCancelledRide(): RideDetailsActivity {
        host.signIn(user.email, user.password)
        host.chooseTerritory("riverside")
        val main = host.launch(MainActivity::class.java)
        main.mMenuNavigationAdapter.holders.first { it.node.name == "Menu_RIDES" }.itemView.performClick()
        assertTrue(host.idleUntil { main.supportFragmentManager.findFragmentById(R.id.content_frame) is RidesTabsFragment })
        val tabs = main.supportFragmentManager.findFragmentById(R.id.content_frame) as RidesTabsFragment
        tabs.requireView().findViewById<ViewPager>(R.id.container).currentItem = 2
        host.idle()
        val page = tabs.childFragmentManager.fragments.first { it.isResumed }
        val list = page.requireView().findViewById<RecyclerView>(R.id.recycler_bookings)
        assertTrue(host.idleUntil { (list.adapter?.itemCount ?: 0) > 0 })
        layOut(list)
        list.getChildAt(0).performClick()
        val intent = started(main)!!
        assertEquals(RideDetailsActivity::class.java.name, intent.component!!.className)
        return Robolectric.buildActivity(RideDetailsActivity::class.java, intent).setup().get()
    }

    private fun detailView(details: RideDetailsActivity): View =
        (details.supportFragmentManager.findFragmentById(R.id.details_fragment) as BookingCancellationFragment).requireView()

    @Test
    fun theReasonOfACancellationIsSent() {
        val booking = book(101, 104, 30, "CANCELED_BY_CUSTOMER")

        val details = openFirstCancelledRide()

        val view = detailView(details)
        val spinner = view.findViewById<Spinner>(R.id.spinner)
        assertTrue(host.idleUntil { (spinner?.adapter?.count ?: 0) == host.backend.rides.reasons.size })
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.block_cancellation_form).visibility)
        spinner.setSelection(1)
        view.findViewById<EditText>(R.id.edt_comment).setText("Meeting moved")
        view.findViewById<View>(R.id.btn_confirm_cancellation).performClick()

        assertTrue(host.idleUntil { booking.optJSONObject("user_feedback")?.has("cancellation_reason") == true })
        assertEquals(host.backend.rides.reasons[1], booking.getJSONObject("user_feedback").getString("cancellation_reason"))
        assertEquals("Meeting moved", booking.getJSONObject("user_feedback").getString("comment"))
        assertTrue(host.idleUntil { details.isFinishing })
        assertEquals("Thank you for telling us why.", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aGivenReasonIsShown() {
        book(102, 103, 20, "CANCELED_BY_CUSTOMER")
            .put("user_feedback", JSONObject().put("cancellation_reason", "Found another way").put("comment", ""))

        val view = detailView(openFirstCancelledRide())

        layOut(view)
        assertTrue(texts(view).contains("Found another way"))
        assertEquals(View.GONE, view.findViewById<View>(R.id.block_cancellation_form).visibility)
    }

    @Test
    fun aDriverCancellationTellsOfTheNoShow() {
        book(103, 104, 30, "CANCELED_BY_DRIVER")

        val view = detailView(openFirstCancelledRide())

        layOut(view)
        assertTrue(texts(view).contains(RuntimeEnvironment.getApplication().getString(R.string.LABEL_NO_SHOW)))
        assertEquals(View.GONE, view.findViewById<View>(R.id.block_cancellation_form).visibility)
    }
}
