/*
 * Drives the change of an upcoming booking's date or time. A booking tomorrow at a whole hour is
 * followed into the ride screen, whose EDIT_DATE option starts ChangeBookingDateSearchActivity.
 * There, validate is enabled only once the pick differs from the booking. Validating starts
 * ChangeBookingDatePropositionsActivity with the propositions in its intent; booking one moves
 * pickup_time on the backend's booking object. The refusal test lowers riverside's max_booking_day
 * and sets it back to 30 in a finally block.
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
import java.time.OffsetDateTime
import android.widget.TimePicker
import io.ralbetia.padamvx.rideinfo.upcomingride.assistancebooking.changebooking.ChangeBookingDatePropositionsActivity
import io.ralbetia.padamvx.rideinfo.upcomingride.assistancebooking.changebooking.ChangeBookingDateSearchActivity

/** Changing the date or time of an upcoming booking from the ride screen. */
@RunWith(RobolectricTestRunner::class)
class ChangeDateTest : UpcomingRideTestBase() {
    /**
     * The whole hours from now to the pickup go to book, truncated by toHours: at 15:40 a pickup
     * tomorrow at 10:00 is 18 h 20 min away and gives 18. The time fields are then overwritten
     * with the exact pickup, and a drop-off 20 minutes later, so the booked hour is exactly the
     * given one.
     */
    private fun bookTomorrowAt(hour: Int): JSONObject {
        val pickup = OffsetDateTime.now().plusDays(1).withHour(hour).withMinute(0).withSecond(0).withNano(0)
        return book(101, 103, java.time.Duration.between(OffsetDateTime.now(), pickup).toHours(), "INITIAL").apply {
            for (key in listOf("pickup_time", "proposed_pickup_time")) put(key, RideCalls.format(pickup))
            for (key in listOf("dropoff_time", "proposed_dropoff_time")) put(key, RideCalls.format(pickup.plusMinutes(20)))
        }
    }

    /**
     * Depth-first search of the window for the first TimePicker; the cast throws if there is none.
     */
    private fun timePicker(activity: Activity): TimePicker {
        fun find(v: View): View? = if (v is TimePicker) v
            else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        return find(activity.window.decorView) as TimePicker
    }

    @Test
    fun theBookingMovesToAProposedNewTime() {
        val booking = bookTomorrowAt(10)
        val ride = followFirstUpcomingRide()

        option(ride, R.string.EDIT_DATE).performClick()
        val intent = started(ride)!!
        assertEquals(ChangeBookingDateSearchActivity::class.java.name, intent.component!!.className)
        val search = Robolectric.buildActivity(ChangeBookingDateSearchActivity::class.java, intent).setup().get()
        val validate = search.findViewById<View>(R.id.btn_change_booking_validate)
        // Validate starts disabled; moving the hour from the booked 10 to 12 enables it.
        assertTrue(!validate.isEnabled)
        timePicker(search).hour = 12
        assertTrue(validate.isEnabled)
        validate.performClick()

        val next = Rider(host).started(search)
        assertEquals(ChangeBookingDatePropositionsActivity::class.java.name, next.component!!.className)
        // The propositions travel as a serializable HashMap extra, under "extra-propositions"
        // inside "extra-hashmap"; two are expected.
        val offered = (next.getSerializableExtra("extra-hashmap") as HashMap<*, *>)["extra-propositions"] as List<*>
        assertEquals(2, offered.size)
        val propositions = Robolectric.buildActivity(ChangeBookingDatePropositionsActivity::class.java, next).setup().get()
        val cards = propositions.findViewById<RecyclerView>(R.id.rootPropositionRating)
        assertTrue(host.idleUntil { cards.childCount == 2 })
        // The first card is clicked, then its own book button is pressed.
        cards.getChildAt(0).performClick()
        cards.getChildAt(0).findViewById<View>(R.id.btn_ride_proposition_book).performClick()

        assertTrue(host.idleUntil { propositions.isFinishing })
        // pickup_time is parsed and moved to the system zone, so the hour is compared as it was
        // picked on the device.
        assertEquals(12, RideCalls.time(booking.getString("pickup_time"))!!.atZoneSameInstant(java.time.ZoneId.systemDefault()).hour)
    }

    @Test
    fun anotherDayStaysAChangeWhenTheTimeIsSetBackToTheBookedOne() {
        bookTomorrowAt(10)
        val ride = followFirstUpcomingRide()
        option(ride, R.string.EDIT_DATE).performClick()
        val search = Robolectric.buildActivity(ChangeBookingDateSearchActivity::class.java, started(ride)!!).setup().get()

        // Moves the date to the day after tomorrow. Then, with the hour set to 12 and back to the
        // booked 10, validate stays enabled because the day still differs.
        search.onDatePicked(app.pickers.DateSelection(app.calendar.CalendarDay(org.threeten.bp.LocalDate.now().plusDays(2), 1)))
        timePicker(search).hour = 12
        timePicker(search).hour = 10
        assertTrue(search.findViewById<View>(R.id.btn_change_booking_validate).isEnabled)
    }

    @Test
    fun aChangeTheBackendRefusesLeavesTheBooking() {
        val booking = bookTomorrowAt(10)
        val before = booking.getString("pickup_time")
        val ride = followFirstUpcomingRide()
        option(ride, R.string.EDIT_DATE).performClick()
        val search = Robolectric.buildActivity(ChangeBookingDateSearchActivity::class.java, started(ride)!!).setup().get()
        // Bookings now open no day ahead: tomorrow is too far.
        riverside.getJSONObject("booking").put("max_booking_day", 0)
        // The finally puts max_booking_day back to 30 even when an assertion fails.
        try {
            timePicker(search).hour = 12
            search.findViewById<View>(R.id.btn_change_booking_validate).performClick()

            val refusal = "Bookings open 0 days ahead."
            // Waits for a dialog that is showing and holds the refusal text exactly.
            assertTrue(host.idleUntil { ShadowDialog.getLatestDialog()?.let { it.isShowing && texts(it.window!!.decorView).contains(refusal) } == true })
            // generateSequence drains started intents until started returns null, and checks that
            // none opens the propositions screen.
            assertTrue(generateSequence { started(search) }.none { it.component?.className == ChangeBookingDatePropositionsActivity::class.java.name })
            // The stored pickup_time string must be unchanged after the refusal.
            assertEquals(before, booking.getString("pickup_time"))
        } finally {
            riverside.getJSONObject("booking").put("max_booking_day", 30)
        }
    }
}
