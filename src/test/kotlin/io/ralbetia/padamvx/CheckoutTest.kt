/*
 * Runs booking checkout end to end through the Rider helper: the rider signs in, opens home
 * between nodes 101 and 103, searches and books, then lands on the checkout the booking step
 * starts. The checkout type follows the territory's payment settings: with payment off it is
 * FreeRideActivity, and with payment enabled it is VelbeBexActivity. Tests that need payment
 * settings pass an edit of the territory JSON to withRiverside along with the block to run. The
 * results are read from the backend user's bookings and from dialogs.
 */
package io.ralbetia.padamvx

import android.view.View
import android.view.ViewGroup
import io.ralbetia.padamvx.bookingvalidation.FreeRideActivity
import io.ralbetia.padamvx.payment.velbebex.VelbeBexActivity
import io.ralbetia.padamvx.rideinfo.rides.RideDetailsActivity
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class CheckoutTest {
    private val host = AppHost()
    /**
     * Rider drives the same AppHost, so both see one app and one backend.
     */
    private val rider = Rider(host)

    @After
    fun stop() = rider.forget()

    @Test
    fun aFreeRideIsBookedFromTheFreeCheckoutAndItsDetailsOpen() {
        val user = rider.signedIn()
        val main = rider.home(101, 103)
        rider.search(main)
        val checkout = rider.open(rider.book(main), FreeRideActivity::class.java)

        // With payment off, validating on the free checkout books the ride without asking for any
        // payment.
        checkout.findViewById<View>(R.id.btn_validate).performClick()

        // The booking reaches the backend asynchronously, so the test polls before reading
        // single(), which fails unless exactly one booking exists.
        assertTrue(host.idleUntil { user.bookings.isNotEmpty() })
        val booking = user.bookings.single()
        assertEquals("Central Station", booking.getJSONObject("pickup_node").getString("name"))
        assertEquals("FREE", booking.getJSONObject("payment").getString("mode"))
        // After booking, the free checkout moves on to the ride's details screen.
        assertTrue(rider.opens(checkout, RideDetailsActivity::class.java))
    }

    @Test
    fun aPricedRideIsPaidOnBoard() {
        rider.withRiverside({ paidOnBoard(it) }) {
            // Pay on board is the territory's only mode, so it is chosen already.
            val (user, checkout) = openCheckout()

            checkout.findViewById<View>(R.id.btn_validate).performClick()

            assertTrue(host.idleUntil { user.bookings.isNotEmpty() })
            val payment = user.bookings.single().getJSONObject("payment")
            assertEquals("ONBOARD", payment.getString("mode"))
            // The on-board amount is compared with a tolerance of 0.001 because it is read as a
            // double.
            assertEquals(2.0, payment.getDouble("amount"), 0.001)
        }
    }

    @Test
    fun aCardCheckoutSaysWhyNothingWasPaid() {
        // Enables payment with card as the only Stripe method, an empty account and a test
        // publishable token.
        rider.withRiverside({ it.getJSONObject("payment").put("enabled", true).put("stripe", JSONObject().put("enabled", true)
            .put("account", "").put("token", "pk_test_checkout").put("payment_methods", JSONArray(listOf("card")))) }) {
            val (user, checkout) = openCheckout()

            // The new card's fields left empty, then a card the Stripe stand-in does not take (it answers unpaid).
            checkout.findViewById<View>(R.id.btn_validate).performClick()
            // The first validation has empty card fields, so the required-fields error is expected
            // before any payment call.
            assertTrue(host.dialogShows(checkout.getString(R.string.error_required_fields)))
            // The first dialog is dismissed so it cannot satisfy the next check.
            ShadowDialog.getLatestDialog().dismiss()
            val form = checkout.findViewById<View>(R.id.block_new_user_payment_method)
            // zip pairs the form's edit texts, in view order, with the number, expiry and CVC; zip
            // stops at the shorter list, so any further field stays empty.
            editTexts(form).zip(listOf("4242 4242 4242 4242", "12/30", "123")).forEach { (field, text) -> field.setText(text) }
            checkout.findViewById<View>(R.id.btn_validate).performClick()

            assertTrue(host.dialogShows(checkout.getString(R.string.payment_not_validated)))
            // An unpaid answer creates no booking.
            assertTrue(user.bookings.isEmpty())
        }
    }

    @Test
    fun aCheckoutWithNoPaymentModeOffersNoneToPay() {
        // Enables payment without configuring any payment mode.
        rider.withRiverside({ it.getJSONObject("payment").put("enabled", true) }) {
            rider.signedIn()
            val main = rider.home(101, 103)
            rider.search(main)
            val checkout = rider.open(rider.book(main), VelbeBexActivity::class.java)

            // The payment-mode block is still filled with children, yet validation must stay
            // disabled because nothing in it can be paid with.
            assertTrue(host.idleUntil { checkout.findViewById<View>(R.id.block_payment_mode).let { it is ViewGroup && it.childCount > 0 } })
            assertFalse(checkout.findViewById<View>(R.id.btn_validate).isEnabled)
        }
    }

    /** A signed-in rider books a searched ride and waits on its checkout, ready to validate. */
    private fun openCheckout(): Pair<backend.User, VelbeBexActivity> {
        val user = rider.signedIn()
        val main = rider.home(101, 103)
        rider.search(main)
        val checkout = rider.open(rider.book(main), VelbeBexActivity::class.java)
        // An enabled validate button is the sign that the checkout has loaded its modes and chosen
        // one, so callers can click it at once.
        assertTrue(host.idleUntil { checkout.findViewById<View>(R.id.btn_validate).isEnabled })
        return user to checkout
    }

    private fun paidOnBoard(territory: JSONObject) {
        // Turns on payment and the on-board mode only; the existing comment in the test notes this
        // leaves a single mode.
        territory.getJSONObject("payment").put("enabled", true).put("onboard", JSONObject().put("enabled", true))
    }
}
