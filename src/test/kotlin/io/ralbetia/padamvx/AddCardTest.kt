/*
 * Checks the add-card screen end to end. Each test turns on a Stripe "card" payment method, opens
 * the wallet as a new user, follows the add-card button, fills the card form and presses add. With
 * Stripe.completesPayments set, the screen finishes with RESULT_OK. The test that does not set it
 * expects the not-validated dialog and an open screen. A partial expiry date expects the
 * required-fields dialog before any outcome from Stripe can matter.
 */
package io.ralbetia.padamvx

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import com.stripe.android.Stripe
import com.stripe.android.view.CardNumberEditText
import com.stripe.android.view.CvcEditText
import com.stripe.android.view.ExpiryDateEditText
import io.ralbetia.padamvx.wallet.user_payment_method.add.CreditCardAddWalletActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Adding a card to the wallet, saved through a Stripe setup. */
@RunWith(RobolectricTestRunner::class)
class AddCardTest : WalletTestBase() {
    /** From the wallet's "add a card" button, as a new user of a territory taking cards through Stripe. */
    private fun openAddCard(): CreditCardAddWalletActivity {
        turnPaymentOn(stripe("card"))
        val main = openWallet(newUser("Cora", "Card"), R.id.btn_wallet_add_card)
        return open(main, R.id.btn_wallet_add_card, CreditCardAddWalletActivity::class.java)
    }

    /**
     * Depth-first search that tests the view itself before its children, in child order, and
     * returns the first match or null; type.cast keeps the result typed as T.
     */
    private fun <T : View> find(view: View, type: Class<T>): T? = when {
        type.isInstance(view) -> type.cast(view)
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it), type) }
        else -> null
    }

    /**
     * Only the expiry varies between tests: name, number and CVC are fixed. Each !! fails the test
     * at once if the form holds no field of that type.
     */
    private fun enterCard(screen: Activity, expiry: String) {
        val form = screen.findViewById<View>(R.id.cardview_user_payment_method)
        screen.findViewById<EditText>(R.id.et_name).setText("Holiday card")
        find(form, CardNumberEditText::class.java)!!.setText("4242 4242 4242 4242")
        find(form, ExpiryDateEditText::class.java)!!.setText(expiry)
        find(form, CvcEditText::class.java)!!.setText("123")
        screen.findViewById<View>(R.id.btn_add).performClick()
    }

    @Test
    fun aCardConfirmedByStripeClosesTheScreenWithSuccess() {
        val screen = openAddCard()
        // Set after the screen is built and before add is pressed, so the setup sent on add is
        // answered as completed.
        Stripe.completesPayments = true

        enterCard(screen, "12/30")

        // idleUntil keeps running the main looper for up to its default ten seconds, so the test
        // fails by timeout rather than hanging if the screen never finishes.
        assertTrue(host.idleUntil { screen.isFinishing })
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
    }

    @Test
    fun aSetupThatComesBackNotCompletedLeavesTheFormOpenWithItsReason() {
        val screen = openAddCard()

        enterCard(screen, "12/30")

        assertTrue(host.idleUntil { latestDialogSays(screen.getString(R.string.payment_not_validated)) })
        assertFalse(screen.isFinishing)
    }

    @Test
    fun anIncompleteCardIsNotSentToStripe() {
        val screen = openAddCard()
        Stripe.completesPayments = true

        // "12/" has no year, so the card is incomplete. Because completesPayments is true here,
        // the required-fields dialog cannot be explained by a refused setup.
        enterCard(screen, "12/")

        assertTrue(host.idleUntil { latestDialogSays(screen.getString(R.string.error_required_fields)) })
        assertFalse(screen.isFinishing)
    }
}
