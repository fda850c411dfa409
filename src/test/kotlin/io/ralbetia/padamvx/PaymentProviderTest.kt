/*
 * Checks buying a credit pack through a payment provider whose page the app opens for a result: a
 * cancelled page buys nothing, a successful one credits the account. payTheFirstPack turns the
 * provider on, creates the user, opens the shop from the wallet and confirms the first pack;
 * paymentPage then waits for the shop to start HelpWebviewActivity for its result. Each test feeds
 * that intent back with a result code and checks the backend's payment intents and the user's
 * balance.
 */
package io.ralbetia.padamvx

import android.app.Activity
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import backend.User
import io.ralbetia.padamvx.map.assistancemap.HelpWebviewActivity
import io.ralbetia.padamvx.wallet.credits.buy.CreditsShopActivity
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Paying through a provider whose payment page the backend opens (Payzone), here for a credit
 * pack: the page's result decides.
 */
@RunWith(RobolectricTestRunner::class)
class PaymentProviderTest : WalletTestBase() {
    /**
     * Set inside payTheFirstPack, so each test has to call it before reading user.
     */
    private lateinit var user: User

    /** In a territory selling credits paid through Payzone, the first pack (10 credits for 9) is chosen. */
    private fun payTheFirstPack(): CreditsShopActivity {
        turnPaymentOn(credit(), "payzone" to JSONObject().put("enabled", true).put("token", "pz_test"))
        user = newUser("Paz", "Zone")
        val main = openWallet(user, R.id.btn_wallet_buy_credits)
        main.findViewById<View>(R.id.btn_wallet_buy_credits).performClick()
        // The shop is built from the very intent the wallet button started, so it receives the
        // same extras it would in the app.
        val shop = Robolectric.buildActivity(CreditsShopActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        val packs = shop.findViewById<RecyclerView>(R.id.rv_credits_packs)
        // The packs arrive asynchronously; the first row's holder exists only once the list is
        // filled and laid out.
        assertTrue(host.idleUntil { packs.findViewHolderForAdapterPosition(0) != null })
        packs.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.constraint_item_credits).performClick()
        shop.findViewById<View>(R.id.btn_confirm).performClick()
        return shop
    }

    /** The provider's page, opened by the shop for its result. */
    private fun paymentPage(shop: Activity): android.content.Intent {
        var page: android.content.Intent? = null
        assertTrue(host.idleUntil {
            // Each call takes one started-for-result intent off the queue until none is left, so
            // intents for other screens are consumed and skipped; polling repeats until the
            // provider page appears.
            page = generateSequence { shadowOf(shop).nextStartedActivityForResult?.intent }
                .firstOrNull { it.component?.className == HelpWebviewActivity::class.java.name }
            page != null
        })
        return page!!
    }

    @Test
    fun aPaymentPageLeftWithoutPayingBuysNothing() {
        val shop = payTheFirstPack()
        val page = paymentPage(shop)

        shadowOf(shop).receiveResult(page, Activity.RESULT_CANCELED, null)

        assertTrue(host.idleUntil { latestDialogSays(shop.getString(R.string.payment_not_validated)) })
        // A single intent of amount 900 was created for the pack even though the page was left,
        // yet no credits were added.
        assertEquals(listOf(900), host.backend.wallet.intentsOf(user).map { it.amount })
        assertEquals(0.0, user.creditBalance, 0.0)
        assertFalse(shop.isFinishing)
    }

    @Test
    fun aPaymentPageThatReportsThePaymentBuysThePack() {
        val shop = payTheFirstPack()
        val page = paymentPage(shop)

        shadowOf(shop).receiveResult(page, Activity.RESULT_OK, null)

        // On success the shop closes itself, 10 credits reach the balance and the one intent is
        // marked used.
        assertTrue(host.idleUntil { shop.isFinishing })
        assertEquals(10.0, user.creditBalance, 0.0)
        assertTrue(host.backend.wallet.intentsOf(user).single().used)
    }
}
