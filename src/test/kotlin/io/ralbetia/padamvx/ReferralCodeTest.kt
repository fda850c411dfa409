/*
 * Checks, under Robolectric, that the wallet's referral button opens a dialog with the new user's
 * sponsor code and shares that code through a chooser that wraps a send intent. It also checks
 * that the button is gone when the territory turns referral off. Both tests go through the private
 * openWallet, which sets the territory's payment settings before the wallet opens, so the referral
 * flag has to be chosen before anything is launched.
 */
package io.ralbetia.padamvx

import android.content.Intent
import android.view.View
import io.ralbetia.ralbetia_android_design_system_module.pui2.puibutton.PUIButtonPrimary
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Sharing the referral (sponsor) code from the wallet's credit balance. */
@RunWith(RobolectricTestRunner::class)
class ReferralCodeTest : WalletTestBase() {
    /** A new user of a territory selling credits, with referral on or off, opens the wallet. */
    private fun openWallet(referral: Boolean): MainActivity {
        // The referral settings travel as an extra pair beside the credit payment; neither test
        // checks the gift value of 5.
        turnPaymentOn(credit(), "referral" to JSONObject().put("enabled", referral).put("sponsor_balance_gift_value", 5))
        return openWallet(newUser("Rita", "Ref"), R.id.btn_show_referral_code)
    }

    @Test
    fun theSponsorCodeIsSharedWithTheAppsInvitation() {
        val main = openWallet(referral = true)
        // The expected code is RITA followed by the id of the backend's last user. For example, id
        // 42 gives RITA42.
        val code = "RITA" + host.backend.users.last().id

        main.findViewById<View>(R.id.btn_show_referral_code).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals(code, dialog.findViewById<PUIButtonPrimary>(R.id.btn_promo_code).text.toString())
        dialog.findViewById<View>(R.id.btn_share_referral_code).performClick()

        val chooser = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The one-argument getParcelableExtra is deprecated on newer APIs, and the suppression
        // keeps that form.
        @Suppress("DEPRECATION")
        val share = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, share.action)
        // The expected text fills the share string's two positional placeholders by hand, with the
        // code for %1$s and the app name for %2$s, so renaming or reordering either placeholder
        // breaks this assertion.
        assertEquals(main.getString(R.string.share_promo_code_text).replace("%1\$s", code).replace("%2\$s", "Velora"),
            share.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun withoutReferralTheWalletOffersNoCode() {
        val main = openWallet(referral = false)

        assertEquals(View.GONE, main.findViewById<View>(R.id.btn_show_referral_code).visibility)
    }
}
