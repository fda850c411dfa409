/*
 * Runs the same flow for a SEPA bank account: a Stripe "sepa_debit" method is turned on, a new
 * user opens the wallet, the add-bank-account button opens the form, an IBAN is entered and add is
 * pressed. A setup that Stripe completes closes the screen with RESULT_OK, and the form shows no
 * name field. Without completesPayments, the not-validated dialog shows and the screen stays open.
 */
package io.ralbetia.padamvx

import android.app.Activity
import android.view.View
import android.widget.EditText
import com.stripe.android.Stripe
import io.ralbetia.padamvx.wallet.user_payment_method.add.SepaAddWalletActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Adding a SEPA bank account to the wallet, saved through a Stripe setup. */
@RunWith(RobolectricTestRunner::class)
class AddSepaTest : WalletTestBase() {
    /** From the wallet's "add a bank account" button, in a territory taking SEPA debits through Stripe. */
    private fun openAddSepa(): SepaAddWalletActivity {
        turnPaymentOn(stripe("sepa_debit"))
        val main = openWallet(newUser("Sepp", "Bank"), R.id.btn_wallet_add_sepa)
        // With only "sepa_debit" passed to stripe, the wallet's card block is expected to be
        // hidden before the bank-account button is used.
        assertEquals(View.GONE, main.findViewById<View>(R.id.block_wallet_cards).visibility)
        return open(main, R.id.btn_wallet_add_sepa, SepaAddWalletActivity::class.java)
    }

    private fun enterIban(screen: SepaAddWalletActivity, iban: String) {
        // The IBAN field is reached through the screen's walletFormHelper rather than by view id.
        screen.walletFormHelper.ibanField.setText(iban)
        screen.findViewById<View>(R.id.btn_add).performClick()
    }

    @Test
    fun anAccountConfirmedByStripeClosesTheScreenWithSuccess() {
        val screen = openAddSepa()
        Stripe.completesPayments = true

        // Entered in lower case with spaces, while the other test uses compact upper case; this
        // written form must still reach a confirmed setup.
        enterIban(screen, "fr76 3000 6000 0112 3456 7890 189")

        assertTrue(host.idleUntil { screen.isFinishing })
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        // The name field that the card screen fills is expected to be hidden on this screen.
        assertEquals(View.GONE, screen.findViewById<EditText>(R.id.et_name).visibility)
    }

    @Test
    fun aSetupThatComesBackNotCompletedLeavesTheFormOpenWithItsReason() {
        val screen = openAddSepa()

        enterIban(screen, "FR7630006000011234567890189")

        assertTrue(host.idleUntil { latestDialogSays(screen.getString(R.string.payment_not_validated)) })
        assertFalse(screen.isFinishing)
    }
}
