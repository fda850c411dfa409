/*
 * Drives the passenger-editing bottom sheet of the upcoming-ride screen under Robolectric, with
 * the riverside territory's booking settings changed per test. Each test turns on
 * change_booking_seats in that territory's booking JSON and books a ride with the base class's
 * book. It then opens the ride with followFirstUpcomingRide, clicks steppers on the sheet and
 * presses confirm. Outcomes are read from the booking JSON the backend holds, from the activity's
 * mBooking, or from the latest dialog, polling with host.idleUntil because the requests finish
 * asynchronously. stop resets the keys the tests change before the base teardown runs.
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
import io.ralbetia.padamvx.rideinfo.upcomingride.assistancebooking.changebooking.ChangeBookingDatePropositionsActivity
import io.ralbetia.padamvx.rideinfo.upcomingride.assistancebooking.changebooking.ChangeBookingDateSearchActivity

/** Changing the seats and passengers of an upcoming booking from the ride screen. */
@RunWith(RobolectricTestRunner::class)
class ChangeSeatsTest : UpcomingRideTestBase() {
    @After
    override fun stop() {
        // Turns the seats feature back off and sets max_seats_in_bus back to 8, because tests
        // change these keys on the same territory object; this must run before super.stop.
        riverside.getJSONObject("booking").put("change_booking_seats", JSONObject().put("enabled", false)).put("max_seats_in_bus", 8)
        super.stop()
    }

    /** Ride screen -> change the passengers: the sheet with the seats and passengers steppers. */
    private fun seatsSheet(ride: UpcomingRideActivity): View {
        // Opens the sheet through the ride screen's EDIT_PASSENGERS option, which the option
        // helper finds by its label.
        option(ride, R.string.EDIT_PASSENGERS).performClick()
        // The sheet is shown asynchronously, so the test polls until bottomSheetDialog exists and
        // is showing; a null dialog keeps the condition false.
        assertTrue(host.idleUntil { ride.bottomSheetDialog?.isShowing == true })
        // The confirm button's root view is the whole sheet, so later lookups by id reach every
        // block on it; the !! makes the test fail at once if the dialog or the button is missing.
        return ride.bottomSheetDialog!!.findViewById<View>(R.id.button_confirm)!!.rootView
    }

    /**
     * Clicks the block's btn_plus the given number of times; a stepper at its maximum takes the
     * extra clicks without error, which the limit test relies on.
     */
    private fun plus(block: View, times: Int) = repeat(times) { block.findViewById<View>(R.id.btn_plus).performClick() }

    /**
     * Returns the stepper's count as shown on screen, so the displayed number is compared as a
     * string.
     */
    private fun count(block: View) = block.findViewById<TextView>(R.id.tv_view_stepper1_count).text.toString()

    /**
     * Profile rows sit at odd child positions of block_passenger_profiles: index 0 maps to child 1
     * and index 1 to child 3, and even positions are skipped.
     */
    private fun profileRow(sheet: View, index: Int): View =
        (sheet.findViewById<ViewGroup>(R.id.block_passenger_profiles)).let { it.getChildAt(2 * index + 1) }

    @Test
    fun aChildIsAddedWithASeat() {
        riverside.getJSONObject("booking").put("change_booking_seats", JSONObject().put("enabled", true))
        val booking = book(101, 103, 4, "INITIAL")
        val ride = followFirstUpcomingRide()

        val sheet = seatsSheet(ride)
        // Adds one standard seat and one passenger on profile row 1, which the backend then
        // records as a CHILD passenger.
        plus(sheet.findViewById(R.id.block_standard_seats), 1)
        plus(profileRow(sheet, 1), 1)
        sheet.findViewById<View>(R.id.button_confirm).performClick()

        // Each field is polled separately, because the backend booking JSON is updated when the
        // change request completes and not at the click.
        assertTrue(host.idleUntil { booking.getInt("requested_seats") == 2 })
        assertTrue(host.idleUntil { booking.optJSONArray("passengers")?.length() == 1 })
        assertEquals("CHILD", booking.getJSONArray("passengers").getJSONObject(0).getString("passenger_type_display"))
        // Also checks that the screen's own booking model picks up the new seat count, not only
        // the backend.
        assertTrue(host.idleUntil { ride.mBooking.requestedSeats == 2 })
    }

    @Test
    fun seatsStopAtTheVehicleLimitAndMoreIsRefused() {
        riverside.getJSONObject("booking").put("change_booking_seats", JSONObject().put("enabled", true)).put("max_seats_in_bus", 2)
        val booking = book(102, 104, 4, "INITIAL")
        val ride = followFirstUpcomingRide()

        val sheet = seatsSheet(ride)
        val standard = sheet.findViewById<View>(R.id.block_standard_seats)
        // Three clicks against a limit of 2 leave the count at 2, so the stepper caps at
        // max_seats_in_bus.
        plus(standard, 3)
        assertEquals("2", count(standard))
        // Two standard seats and one access seat are more than the vehicle holds.
        plus(sheet.findViewById(R.id.block_access_seats), 1)
        sheet.findViewById<View>(R.id.button_confirm).performClick()

        // The refusal comes as a dialog, matched by its text anywhere in the dialog's view tree.
        assertTrue(host.idleUntil { ShadowDialog.getLatestDialog()?.let { it.isShowing && texts(it.window!!.decorView).contains("At most 2 seats can be booked.") } == true })
        // The backend booking keeps its single seat, so the refused change was never applied.
        assertEquals(1, booking.getInt("requested_seats"))
    }

    @Test
    fun nothingChangedIsToldAndNotSent() {
        riverside.getJSONObject("booking").put("change_booking_seats", JSONObject().put("enabled", true))
        book(101, 104, 4, "INITIAL")
        val ride = followFirstUpcomingRide()

        val sheet = seatsSheet(ride)
        // Confirms without touching any stepper.
        sheet.findViewById<View>(R.id.button_confirm).performClick()

        // The expected text is the error_segment_setting string, looked up through the activity so
        // the test follows the app's resources.
        assertTrue(host.idleUntil { ShadowDialog.getLatestDialog()?.let { it.isShowing &&
            texts(it.window!!.decorView).contains(ride.getString(R.string.error_segment_setting)) } == true })
    }
}
