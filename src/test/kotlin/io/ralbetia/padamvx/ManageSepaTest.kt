/*
 * Tests the SEPA management screen for a user with one card and two bank accounts. Only the two
 * accounts are listed. Making the second one the default moves it to the top, and deleting the row
 * then at index 1 removes the former default. The final checks read the backend directly: the card
 * is untouched and Current is the only default.
 */
package io.ralbetia.padamvx

import android.content.DialogInterface
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SwitchCompat
import io.ralbetia.padamvx.wallet.user_payment_method.manage.SepaManageWalletActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/** The saved SEPA accounts, from the wallet: made the default, deleted. */
@RunWith(RobolectricTestRunner::class)
class ManageSepaTest : WalletTestBase() {
    @Test
    fun theBankAccountsAreListedWithoutTheCardsMadeTheDefaultAndDeleted() {
        turnPaymentOn(stripe("card", "sepa_debit"))
        val user = newUser("Ida", "Iban")
        host.backend.wallet.addCard(user, "Card", "visa", "4242", 1, 2031)
        host.backend.wallet.addSepa(user, "Savings", "FR", "0189")
        host.backend.wallet.addSepa(user, "Current", "DE", "3000")
        val main = openWallet(user, R.id.btn_wallet_manage_sepa)
        val screen = open(main, R.id.btn_wallet_manage_sepa, SepaManageWalletActivity::class.java)
        assertEquals(listOf("Savings", "Current"), shownMethods(screen, 2))

        // Row 1 is Current here. After the click it becomes the default and moves to first place.
        methodRow(screen, 1).findViewById<SwitchCompat>(R.id.toggle_default_payment_method).performClick()
        assertTrue(host.idleUntil { shownMethods(screen, 2) == listOf("Current", "Savings") })

        // After the reorder, row 1 is Savings, so this deletes the former default.
        methodRow(screen, 1).findViewById<View>(R.id.btn_delete_payment_method).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()

        // Three methods minus the deleted account leaves two, the card included.
        assertTrue(host.idleUntil { host.backend.wallet.methodsOf(user).size == 2 })
        assertEquals(listOf("Current"), shownMethods(screen, 1))
        assertEquals(listOf("Card", "Current"), host.backend.wallet.methodsOf(user).map { it.getString("name") })
        assertEquals(listOf("Current"), host.backend.wallet.methodsOf(user).filter { it.getBoolean("default") }.map { it.getString("name") })
    }
}
