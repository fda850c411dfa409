/*
 * Tests the wallet's card management screen against the test backend's wallet. openMyCards turns
 * Stripe card payment on, creates a user with two saved cards and opens the screen through the
 * wallet. Each test acts on the list rows, then waits with idleUntil until both the backend's
 * default flag and the shown order match. The user field is set only by openMyCards, so
 * defaultCard can be used only after it.
 */
package io.ralbetia.padamvx

import android.view.View
import androidx.appcompat.widget.SwitchCompat
import backend.User
import io.ralbetia.padamvx.wallet.user_payment_method.manage.CreditCardManageWalletActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/** The saved cards, from the wallet: made the default, deleted. */
@RunWith(RobolectricTestRunner::class)
class ManageCardsTest : WalletTestBase() {
    /**
     * Reading this before openMyCards has run throws UninitializedPropertyAccessException.
     */
    private lateinit var user: User

    /** A user with two saved cards (the first the default) opens "my cards" from the wallet. */
    private fun openMyCards(): CreditCardManageWalletActivity {
        turnPaymentOn(stripe("card"))
        user = newUser("Max", "Cards")
        host.backend.wallet.addCard(user, "Work", "visa", "4242", 1, 2031)
        host.backend.wallet.addCard(user, "Home", "mastercard", "4444", 7, 2029)
        val main = openWallet(user, R.id.btn_wallet_manage_cards)
        return open(main, R.id.btn_wallet_manage_cards, CreditCardManageWalletActivity::class.java)
    }

    /**
     * Returns the names of the user's methods that are flagged default in the backend. It returns
     * a list, so zero or two defaults also fail the comparisons.
     */
    private fun defaultCard() = host.backend.wallet.methodsOf(user).filter { it.getBoolean("default") }.map { it.getString("name") }

    @Test
    fun anotherCardIsMadeTheDefaultAndListedFirst() {
        val screen = openMyCards()
        // Work was added first and is listed first as the default.
        assertEquals(listOf("Work", "Home"), shownMethods(screen, 2))

        // Row 1 is Home. Flipping its switch asks for Home to become the default.
        methodRow(screen, 1).findViewById<SwitchCompat>(R.id.toggle_default_payment_method).performClick()

        // The backend update and the list's reordering arrive asynchronously, so the test waits
        // for each separately.
        assertTrue(host.idleUntil { defaultCard() == listOf("Home") })
        assertTrue(host.idleUntil { shownMethods(screen, 2) == listOf("Home", "Work") })
        assertTrue(methodRow(screen, 0).findViewById<SwitchCompat>(R.id.toggle_default_payment_method).isChecked)
    }

    @Test
    fun deletingTheDefaultCardLeavesTheOtherOneTheDefault() {
        val screen = openMyCards()
        assertEquals(listOf("Work", "Home"), shownMethods(screen, 2))

        // Row 0 is the default card, Work.
        methodRow(screen, 0).findViewById<View>(R.id.btn_delete_payment_method).performClick()
        // The deletion is asked for first.
        (ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()

        assertTrue(host.idleUntil { host.backend.wallet.methodsOf(user).size == 1 })
        // Once only one method remains, that card must carry the default flag.
        assertEquals(listOf("Home"), defaultCard())
        assertEquals(listOf("Home"), shownMethods(screen, 1))
        assertTrue(methodRow(screen, 0).findViewById<SwitchCompat>(R.id.toggle_default_payment_method).isChecked)
    }
}
