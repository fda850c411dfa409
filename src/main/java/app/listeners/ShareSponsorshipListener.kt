/*
 * Click handler for a promo-code dialog: type 0 dismisses the dialog, and any other type shares
 * the code shown in it as plain text through a system chooser.
 */
package app.listeners

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.view.View
import app.util.AppUtils
import io.ralbetia.ralbetia_android_design_system_module.pui2.puibutton.PUIButtonPrimary
import io.ralbetia.padamvx.R
import io.sentry.v0_2

class ShareSponsorshipListener(val dialogHolder: v0_2, val type: Int) : View.OnClickListener {

    override fun onClick(v: View) {
        when (this.type) {
            0 -> (this.dialogHolder.q as AlertDialog).dismiss()
            else -> {
                val intent = Intent(Intent.ACTION_SEND).apply {
                    this.type = "text/plain"
                }
                // The code comes from the button's current text, so btn_promo_code must be in the
                // dialog's layout or this lookup fails.
                val promoCode = (this.dialogHolder.q as AlertDialog).findViewById<PUIButtonPrimary>(R.id.btn_promo_code).text
                val context = this.dialogHolder.d as Context
                val text = AppUtils.formatWithVars(context.getString(R.string.share_promo_code_text), promoCode, "Velora")
                // The subject and the chooser title use the same invite text.
                intent.putExtra(Intent.EXTRA_SUBJECT, AppUtils.formatWithVars(context.getString(R.string.invite_text), "Velora"))
                intent.putExtra(Intent.EXTRA_TEXT, text)
                context.startActivity(Intent.createChooser(intent, AppUtils.formatWithVars(context.getString(R.string.invite_text), "Velora")))
            }
        }
    }
}
