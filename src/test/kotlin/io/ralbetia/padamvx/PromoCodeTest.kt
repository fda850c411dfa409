/*
 * Checks promo codes on the paid checkout of a ride from stop 101 to 103, priced 2.00.
 * withPromoCodes runs a test with the riverside territory set to take on-board payment and promo
 * codes, checkout searches and books to reach VelbeBexActivity, and submit types a code and
 * presses the keyboard's done action. A known code lowers the price to 1.00, which the saved
 * booking's payment records; an unknown one leaves no code applied and the price unchanged.
 */
package io.ralbetia.padamvx

import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import io.ralbetia.padamvx.payment.velbebex.VelbeBexActivity
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PromoCodeTest {
    private val host = AppHost()
    private val rider = Rider(host)

    @After
    fun stop() = rider.forget()

    private fun withPromoCodes(block: () -> Unit) = rider.withRiverside({
        it.getJSONObject("payment").put("enabled", true).put("onboard", JSONObject().put("enabled", true))
            .put("promocode", JSONObject().put("enabled", true))
    }, block)

    private fun checkout(): VelbeBexActivity {
        val main = rider.home(101, 103)
        rider.search(main)
        return rider.open(rider.book(main), VelbeBexActivity::class.java)
    }

    private fun submit(checkout: VelbeBexActivity, code: String) {
        // The promo field is a compound view; the text goes into its inner EditText.
        val input = checkout.findViewById<View>(R.id.input_promo_code).findViewById<EditText>(R.id.editText)
        input.setText(code)
        // There is no submit button: the done action sends the code.
        input.onEditorAction(EditorInfo.IME_ACTION_DONE)
    }

    @Test
    fun aPromoCodeLowersThePriceThatIsPaid() {
        withPromoCodes {
            val user = rider.signedIn()
            val checkout = checkout()

            submit(checkout, "welcome")

            assertTrue(host.idleUntil { checkout.rides.single().price == 1.0 })
            // The code was typed in lower case, so the applied code is compared in upper case.
            assertEquals("WELCOME", checkout.appliedPromoCode?.uppercase())
            assertTrue(host.idleUntil { checkout.findViewById<View>(R.id.btn_validate).isEnabled })
            checkout.findViewById<View>(R.id.btn_validate).performClick()
            assertTrue(host.idleUntil { user.bookings.isNotEmpty() })
            val payment = user.bookings.single().getJSONObject("payment")
            assertEquals(1.0, payment.getDouble("amount"), 0.001)
            assertEquals("WELCOME", payment.getJSONObject("promo_code").getString("name"))
        }
    }

    @Test
    fun anUnknownPromoCodeIsRefusedAndThePriceStays() {
        withPromoCodes {
            rider.signedIn()
            val checkout = checkout()

            submit(checkout, "NOSUCHCODE")

            // The condition never holds, so the full wait gives a refusal time to arrive before
            // checking that nothing changed.
            host.idleUntil(3000) { false }
            assertEquals(null, checkout.appliedPromoCode)
            assertEquals(2.0, checkout.rides.single().price, 0.001)
        }
    }
}
