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
class CancelledRideTest : RideTestBase() {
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
