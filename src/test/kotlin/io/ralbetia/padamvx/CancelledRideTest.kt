/*
 * Opens a ride booked in a cancelled state through openFirstRide(2) and checks the
 * BookingCancellationFragment in RideDetailsActivity. A customer cancellation without feedback
 * shows the reason form; choosing a reason and a comment writes both onto the backend booking,
 * closes the screen and shows a thank-you toast. A customer cancellation with feedback already
 * saved shows that reason and hides the form. A driver cancellation shows the no-show label and
 * hides the form.
 */
package io.ralbetia.padamvx

import android.view.View
import android.widget.EditText
import cancellation.BookingCancellationFragment
import android.widget.Spinner
import org.robolectric.shadows.ShadowToast
import io.ralbetia.padamvx.rideinfo.rides.RideDetailsActivity
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** A cancelled ride's details, opened from the cancelled tab, and the reason for the cancellation. */
@RunWith(RobolectricTestRunner::class)
class CancelledRideTest : RideTestBase() {
    /**
     * The cast throws if the details frame holds any other fragment, which fails the test.
     */
    private fun detailView(details: RideDetailsActivity): View =
        (details.supportFragmentManager.findFragmentById(R.id.details_fragment) as BookingCancellationFragment).requireView()

    @Test
    fun theReasonOfACancellationIsSent() {
        val booking = book(101, 104, 30, "CANCELED_BY_CUSTOMER")

        val details = openFirstRide(2)

        val view = detailView(details)
        val spinner = view.findViewById<Spinner>(R.id.spinner)
        // The elvis to 0 covers a spinner or adapter that is not there yet. The test waits until
        // the adapter has one entry per backend reason. The later check against reasons[1] relies
        // on the adapter listing the reasons in the backend's order.
        assertTrue(host.idleUntil { (spinner?.adapter?.count ?: 0) == host.backend.rides.reasons.size })
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.block_cancellation_form).visibility)
        spinner.setSelection(1)
        view.findViewById<EditText>(R.id.edt_comment).setText("Meeting moved")
        view.findViewById<View>(R.id.btn_confirm_cancellation).performClick()

        // booking is the backend's own JSONObject, which is changed in place when the feedback
        // arrives, so the test polls it directly.
        assertTrue(host.idleUntil { booking.optJSONObject("user_feedback")?.has("cancellation_reason") == true })
        assertEquals(host.backend.rides.reasons[1], booking.getJSONObject("user_feedback").getString("cancellation_reason"))
        assertEquals("Meeting moved", booking.getJSONObject("user_feedback").getString("comment"))
        assertTrue(host.idleUntil { details.isFinishing })
        assertEquals("Thank you for telling us why.", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aGivenReasonIsShown() {
        // The feedback is put on the booking before the ride opens, so the screen loads with it;
        // the empty comment leaves only the reason to show.
        book(102, 103, 20, "CANCELED_BY_CUSTOMER")
            .put("user_feedback", JSONObject().put("cancellation_reason", "Found another way").put("comment", ""))

        val view = detailView(openFirstRide(2))

        layOut(view)
        assertTrue(texts(view).contains("Found another way"))
        assertEquals(View.GONE, view.findViewById<View>(R.id.block_cancellation_form).visibility)
    }

    @Test
    fun aDriverCancellationTellsOfTheNoShow() {
        book(103, 104, 30, "CANCELED_BY_DRIVER")

        val view = detailView(openFirstRide(2))

        layOut(view)
        assertTrue(texts(view).contains(RuntimeEnvironment.getApplication().getString(R.string.LABEL_NO_SHOW)))
        assertEquals(View.GONE, view.findViewById<View>(R.id.block_cancellation_form).visibility)
    }
}
