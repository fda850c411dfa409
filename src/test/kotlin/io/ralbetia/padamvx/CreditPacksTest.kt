package io.ralbetia.padamvx

import android.app.Activity
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import backend.User
import com.stripe.android.Stripe
import io.ralbetia.padamvx.wallet.WalletFragment
import io.ralbetia.padamvx.wallet.credits.buy.CreditsShopActivity
import io.ralbetia.padamvx.wallet.credits.buy.CreditsShopPayActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Buying a credit pack from the wallet, paid with a saved card through Stripe. */
@RunWith(RobolectricTestRunner::class)
class CreditPacksTest : WalletTestBase() {
    /** Riverside sells credits, paid by card through Stripe; the user has a saved card. */
    private fun userWithACard(): User {
        turnPaymentOn(credit(), stripe("card"))
        val user = newUser("Carl", "Coins")
        host.backend.wallet.addCard(user, "My card", "visa", "4242", 12, 2030)
        return user
    }

    private fun <T : Activity> next(from: Activity, type: Class<T>): T = Rider(host).let { it.open(it.started(from), type) }

    private fun row(list: RecyclerView, position: Int): View {
        assertTrue(host.idleUntil { list.findViewHolderForAdapterPosition(position) != null })
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /** From the wallet: the first pack (10 credits for 9), paid with the saved card. */
    private fun buyTheFirstPack(user: User): Pair<CreditsShopActivity, CreditsShopPayActivity> {
        val main = start(user)
        main.supportFragmentManager.beginTransaction().replace(R.id.content_frame, WalletFragment()).commitNow()
        main.findViewById<View>(R.id.btn_wallet_buy_credits).performClick()

        val shop = next(main, CreditsShopActivity::class.java)
        row(shop.findViewById(R.id.rv_credits_packs), 0).findViewById<View>(R.id.constraint_item_credits).performClick()
        shop.findViewById<View>(R.id.btn_confirm).performClick()

        val pay = next(shop, CreditsShopPayActivity::class.java)
        // The payment modes show once the saved methods are loaded.
        assertTrue(host.idleUntil { pay.findViewById<View>(R.id.recycler_payment_mode) != null })
        row(pay.findViewById(R.id.recycler_payment_mode), 0).findViewById<View>(R.id.layout_value).performClick()
        assertEquals(pay.getString(R.string.LABEL_CB), pay.selectedPaymentMode!!.name)
        pay.findViewById<View>(R.id.btn_pay).performClick()
        return shop to pay
    }

    @Test
    fun aPaidPackAddsItsCreditsAndClosesTheShop() {
        val user = userWithACard()
        Stripe.completesPayments = true

        val (shop, pay) = buyTheFirstPack(user)

        assertTrue(host.idleUntil { pay.isFinishing })
        assertEquals(10.0, user.creditBalance, 0.0)
        // The pay screen's result reaches the shop it was opened from.
        shadowOf(shop).receiveResult(pay.intent, shadowOf(pay).resultCode, shadowOf(pay).resultIntent)
        assertTrue(shop.isFinishing)
    }

    @Test
    fun aPurchaseThatComesBackUnpaidCreditsNothing() {
        val user = userWithACard()

        val (_, pay) = buyTheFirstPack(user)

        assertTrue(host.idleUntil { ShadowDialog.getLatestDialog()?.window?.decorView?.let { texts(it) }
            ?.contains(pay.getString(R.string.payment_not_validated)) == true })
        assertFalse(pay.isFinishing)
        assertEquals(0.0, user.creditBalance, 0.0)
        // The card was asked for the pack's price, and that payment bought nothing.
        assertEquals(listOf(900), host.backend.wallet.intentsOf(user).map { it.amount })
        assertFalse(host.backend.wallet.intentsOf(user).single().used)
    }
}
