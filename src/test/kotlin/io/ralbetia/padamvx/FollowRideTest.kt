/*
 * Follows a booked upcoming ride through its detail screen. Each test books a ride with book,
 * opens it with followFirstUpcomingRide from UpcomingRideTestBase, then drives the screen's
 * buttons and dialogs or edits the backend's booking JSON. host.idleUntil then waits until the
 * screen and the backend record agree. The screen asks for the ride again after refresh_frequency
 * seconds, and that poll is how a backend change made during a test reaches it.
 */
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
import android.os.Looper
import app.registry.ServiceLocator
import io.ralbetia.padamvx.rideinfo.upcomingride.UpcomingRideActivity
import java.time.Duration
import android.widget.Spinner
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowDialog
import backend.RideCalls
import backend.User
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

/** Following an upcoming ride opened from the upcoming tab, cancelling it, and the comment for the driver. */
@RunWith(RobolectricTestRunner::class)
class FollowRideTest : UpcomingRideTestBase() {
    @Test
    fun anUpcomingRideIsFollowedAndRefreshed() {
        // The returned JSONObject is the backend's own record of the booking, so a later put on it
        // changes what the next poll answers.
        val booking = book(101, 103, 2, "INITIAL")

        val ride = followFirstUpcomingRide()
        // onCreate and onResume each ask for the ride; the second answer may still be on its way (a retried
        // connection can bring it after a later one): let it land before the driver is assigned.
        host.idleUntil(1000) { false }

        // The window is laid out before its texts are read, so the views to be read have been
        // measured and placed.
        layOut(ride.window.decorView)
        val shown = texts(ride.window.decorView)
        assertTrue(shown.toString(), shown.containsAll(listOf("Central Station", "University")))
        assertTrue(shown.toString(), shown.any { it.startsWith("\u2248 ") })
        // A driver is assigned; the next poll, refresh_frequency seconds later, shows the vehicle.
        booking.put("bus_profile", JSONObject().put("id", 7).put("plate", "AB-123-CD").put("model", "Minibus")
            .put("brand", "Busco").put("color", "white").put("driver", JSONObject().put("first_name", "Dan")))
        // Advancing the main looper's clock by exactly the refresh frequency fires the next poll
        // without waiting in real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(host.backend.rides.refreshFrequency.toLong()))
        assertTrue(host.idleUntil { layOut(ride.window.decorView); texts(ride.window.decorView).contains("AB-123-CD") })
    }

    /**
     * The cast holds only for AppCompat AlertDialog; any other dialog type throws here.
     */
    private fun button(dialog: android.app.Dialog, which: Int): android.widget.Button =
        (dialog as androidx.appcompat.app.AlertDialog).getButton(which)

    @Test
    fun cancellingABookingAsksForTheReason() {
        val booking = book(102, 104, 3, "INITIAL")
        val ride = followFirstUpcomingRide()

        ride.findViewById<View>(R.id.btn_cancel_ride).performClick()
        val confirm = ShadowDialog.getLatestDialog()
        // Confirming changes the backend status first; only then does a second dialog, with the
        // reason spinner, replace the confirmation, and the two waits below check these in that
        // order.
        button(confirm, android.content.DialogInterface.BUTTON_POSITIVE).performClick()

        assertTrue(host.idleUntil { booking.getString("status") == "CANCELED_BY_CUSTOMER" })
        // Compared by identity so that the confirmation, while still the latest dialog, does not
        // pass; the spinner lookup tells the reason dialog apart from any other dialog.
        assertTrue(host.idleUntil { ShadowDialog.getLatestDialog() !== confirm && ShadowDialog.getLatestDialog().isShowing &&
            ShadowDialog.getLatestDialog().findViewById<Spinner>(R.id.cancel_booking_spinner) != null })
        val reasons = ShadowDialog.getLatestDialog()
        // Position 2 is checked against reasons[2] of the backend below, so the spinner's entries
        // are expected in the backend's list order.
        reasons.findViewById<Spinner>(R.id.cancel_booking_spinner).setSelection(2)
        reasons.findViewById<EditText>(R.id.text_review).setText("Plans changed")
        button(reasons, android.content.DialogInterface.BUTTON_POSITIVE).performClick()

        assertTrue(host.idleUntil { ride.isFinishing })
        val feedback = booking.getJSONObject("user_feedback")
        assertEquals(host.backend.rides.reasons[2], feedback.getString("cancellation_reason"))
        assertEquals("Plans changed", feedback.getString("comment"))
        assertEquals("Thank you for telling us why.", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun theDriverCommentIsSaved() {
        // Booking comments are enabled in the territory's settings only for this test; the finally
        // block turns them off again so later tests in the same process see them disabled.
        riverside.getJSONObject("booking").put("comment", JSONObject().put("enabled", true))
        val booking = book(101, 102, 5, "INITIAL")
        try {
            val ride = followFirstUpcomingRide()

            ride.findViewById<View>(R.id.btn_booking_comment).performClick()
            val sheet = ride.commentSheet!!.dialog!!
            val field = sheet.findViewById<EditText>(R.id.edt_comment)!!
            field.setText("Blue coat, by the bench")
            // The counter reads length over limit: "Blue coat, by the bench" has 23 characters,
            // and the limit is 100.
            assertEquals("23/100", sheet.findViewById<TextView>(R.id.custom_edittext_counter)!!.text.toString())
            sheet.findViewById<View>(R.id.btn_comment_save)!!.performClick()

            // Three separate waits, for the backend record, the screen's own booking model, and
            // then the sheet closing.
            assertTrue(host.idleUntil { booking.optString("comment") == "Blue coat, by the bench" })
            assertTrue(host.idleUntil { ride.mBooking.comment == "Blue coat, by the bench" })
            assertTrue(host.idleUntil { !sheet.isShowing })
        } finally {
            riverside.getJSONObject("booking").put("comment", JSONObject().put("enabled", false))
        }
    }
}
