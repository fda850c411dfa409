/*
 * Robolectric tests of the payment-invoice button on a past ride's details screen. Each test books
 * one DROPPED_OFF ride from stop 101 to 104 and opens the first past ride. With payment enabled
 * and a card payment attached, the button starts the invoice activity, which must show both stop
 * names and the card label. With payment disabled, the button is gone. The payment flag sits in
 * the territory's JSON, so the teardown sets it back to false before the base teardown runs.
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
import app.settings2.AppConfig
import app.territory.TerritoryManager
import backend.RideCalls
import backend.User
import io.ralbetia.padamvx.rideinfo.rides.RideDetailsActivity
import io.ralbetia.padamvx.rideinfo.paymentinvoice.BookingPaymentInvoiceActivity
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

/** The payment invoice of a past ride, from its details screen. */
@RunWith(RobolectricTestRunner::class)
class InvoiceTest : RideTestBase() {
    /**
     * Found by territory_key; first() throws if no territory has that key. Its payment flag is
     * switched on per test and reset in stop.
     */
    private val riverside = host.backend.territories.first { it.getString("territory_key") == "riverside" }

    @After
    override fun stop() {
        // This reset comes before super.stop() so that a test which never touches the flag, such
        // as aFreeTerritoryHasNoPaymentInformation, sees payment disabled.
        riverside.getJSONObject("payment").put("enabled", false)
        super.stop()
    }

    @Test
    fun theInvoiceOfAPaidRideShowsItsRouteAndPaymentMode() {
        riverside.getJSONObject("payment").put("enabled", true)
        // The value book returns is chained, so the seat count and the payment land on the same
        // booking. The payment has equal initial and final amounts and an empty discount list.
        book(101, 104, -26, "DROPPED_OFF").put("requested_seats", 2)
            .put("payment", JSONObject().put("id", 9).put("initial_amount", 6.0).put("amount", 6.0).put("mode", "CARD")
                .put("payment_discount_values", org.json.JSONArray()))
        val details = openFirstPastRide()

        val button = details.findViewById<View>(R.id.btn_payment_infos)
        assertEquals(View.VISIBLE, button.visibility)
        button.performClick()
        // The click only records an intent. The invoice activity is then built from that same
        // intent so it receives the ride's extras.
        val intent = started(details)!!
        assertEquals(BookingPaymentInvoiceActivity::class.java.name, intent.component!!.className)
        val invoice = Robolectric.buildActivity(BookingPaymentInvoiceActivity::class.java, intent).setup().get()

        layOut(invoice.window.decorView)
        val shown = texts(invoice.window.decorView)
        // The whole list of shown texts is the failure message, so a missing string shows what was
        // on screen instead.
        assertTrue(shown.toString(), shown.containsAll(listOf("Central Station", "Hospital", invoice.getString(R.string.card_text))))
    }

    @Test
    fun aFreeTerritoryHasNoPaymentInformation() {
        book(101, 104, -26, "DROPPED_OFF")

        val details = openFirstPastRide()

        // Payment stays at its reset value of false here, so no invoice button is offered.
        assertEquals(View.GONE, details.findViewById<View>(R.id.btn_payment_infos).visibility)
    }
}
