/*
 * Robolectric tests of the drawer's wallet entry, built on WalletTestBase's riverside payment
 * settings. The first test turns on credits, referral and Stripe with cards and SEPA, seeds a
 * balance and a pass, and checks that the wallet fragment shows them along with its three blocks.
 * The second checks that the entry disappears once the seeded payment settings are back and
 * MainActivity is launched again.
 */
package io.ralbetia.padamvx

import android.view.View
import io.ralbetia.padamvx.wallet.WalletFragment
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The wallet behind the drawer's Menu_WALLET. */
@RunWith(RobolectricTestRunner::class)
class WalletTest : WalletTestBase() {
    /** Riverside sells credits and takes cards and SEPA accounts through Stripe. */
    private fun turnPaymentOn() =
        turnPaymentOn(credit(), "referral" to JSONObject().put("enabled", true), stripe("card", "sepa_debit"))

    private fun newUser() = newUser("Wendy", "Walls")

    private fun menuNames(main: MainActivity) = main.mMenuNavigationAdapter.nodes.map { it.name }

    @Test
    fun theWalletEntryOpensTheCreditsTheSavedMethodsAndThePass() {
        turnPaymentOn()
        val user = newUser()
        user.creditBalance = 12.0
        host.backend.wallet.addOffer(user, "Student", "STU-42", public = false)
        val main = start(user)

        openMenuEntry(main, "Menu_WALLET")

        assertTrue(host.idleUntil { main.supportFragmentManager.findFragmentById(R.id.content_frame) is WalletFragment })
        val wallet = main.supportFragmentManager.findFragmentById(R.id.content_frame)!!.requireView()
        // The balance arrives asynchronously, so the test waits; matching "12" accepts 12.0 in any
        // format that keeps those digits.
        assertTrue(host.idleUntil { texts(wallet.findViewById(R.id.block_wallet_credits_balance)).any { it.contains("12") } })
        // The first argument, every text on the wallet, is the failure message.
        assertTrue(texts(wallet).toString(), host.idleUntil { texts(wallet.findViewById(R.id.wallet_pass)).containsAll(listOf("Student", "STU-42")) })
        listOf(R.id.block_wallet_credits, R.id.block_wallet_cards, R.id.block_wallet_sepa)
            .forEach { assertEquals(View.VISIBLE, wallet.findViewById<View>(it).visibility) }
    }

    @Test
    fun theWalletEntryIsHiddenOnceTheTerritoryTurnsPaymentOff() {
        turnPaymentOn()
        val user = newUser()
        assertTrue(menuNames(start(user)).contains("Menu_WALLET"))

        riverside.put("payment", seededPayment)
        // Empties the application's queue of started activities left by the first launch.
        while (org.robolectric.Shadows.shadowOf(host.context as android.app.Application).nextStartedActivity != null) continue
        // A second AppHost launches MainActivity again, so the drawer is built from the restored
        // payment settings.
        val main = AppHost().run { chooseTerritory("riverside"); launch(MainActivity::class.java) }

        assertFalse(menuNames(main).contains("Menu_WALLET"))
        assertEquals(listOf("Home_MAP", "Menu_RIDES", "Menu_CONTACT"), menuNames(main))
    }
}
