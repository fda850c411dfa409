package io.ralbetia.padamvx

import android.content.Intent
import android.view.View
import backend.User
import io.ralbetia.ralbetia_android_design_system_module.pui2.puibutton.PUIButtonPrimary
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** W8: sharing the referral (sponsor) code from the wallet's credit balance. */
@RunWith(RobolectricTestRunner::class)
class ReferralCodeTest {
    private val host = AppHost()
    private val riverside = host.backend.territories.first { it.getString("territory_key") == "riverside" }
    private val seededPayment = riverside.getJSONObject("payment")

    @After
    fun stop() {
        riverside.put("payment", seededPayment)
        host.stop()
    }

    /** A new user of a territory selling credits, with referral on or off, opens the wallet. */
    private fun openWallet(referral: Boolean): MainActivity {
        riverside.put("payment", JSONObject(seededPayment.toString()).put("enabled", true)
            .put("credit", JSONObject().put("enabled", true))
            .put("referral", JSONObject().put("enabled", referral).put("sponsor_balance_gift_value", 5)))
        val id = host.backend.users.maxOf { it.id } + 1
        val user = User(id, "sponsor$id@example.com", "secret123", "Rita", "Ref", "+33600000007", "riverside")
        host.backend.users.add(user)
        host.signIn(user.email, user.password)
        host.chooseTerritory("riverside")
        val main = host.launch(MainActivity::class.java)
        val adapter = main.mMenuNavigationAdapter
        val menuRow = adapter.onCreateViewHolder(main.findViewById(R.id.drawer_layout), 0)
        adapter.onBindViewHolder(menuRow, adapter.nodes.indexOfFirst { it.name == "Menu_WALLET" })
        menuRow.itemView.performClick()
        assertTrue(host.idleUntil { main.findViewById<View>(R.id.btn_show_referral_code) != null })
        return main
    }

    @Test
    fun theSponsorCodeIsSharedWithTheAppsInvitation() {
        val main = openWallet(referral = true)
        val code = "RITA" + host.backend.users.last().id

        main.findViewById<View>(R.id.btn_show_referral_code).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals(code, dialog.findViewById<PUIButtonPrimary>(R.id.btn_promo_code).text.toString())
        dialog.findViewById<View>(R.id.btn_share_referral_code).performClick()

        val chooser = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        @Suppress("DEPRECATION")
        val share = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, share.action)
        assertEquals(main.getString(R.string.share_promo_code_text).replace("%1\$s", code).replace("%2\$s", "Velora"),
            share.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun withoutReferralTheWalletOffersNoCode() {
        val main = openWallet(referral = false)

        assertEquals(View.GONE, main.findViewById<View>(R.id.btn_show_referral_code).visibility)
    }
}
