// Stand-in for an obfuscated class that R8 put in sentry's package, which no served package holds:
// a holder of two values, [d] and [q], that the app's shared click handlers read: the referral
// dialog (its context and the dialog, which it shows with the customer's sponsor code and shares it)
// or an account row (its screen and the row); called members only.
package io.sentry

import android.app.AlertDialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import app.listeners.ShareSponsorshipListener
import app.model.Customer
import app.registry.ServiceLocator
import io.ralbetia.padamvx.R

class v0_2(val d: Any?, val q: Any?) {

    /** Shows the referral dialog: [d] is the context it is shown from, [q] the dialog. */
    constructor(context: Context) : this(context, referralDialog(context)) {
        val dialog = q as AlertDialog
        dialog.show()
        dialog.findViewById<View>(R.id.btn_share_referral_code).setOnClickListener(ShareSponsorshipListener(this, 1))
        dialog.findViewById<View>(R.id.btn_close_referral_code).setOnClickListener(ShareSponsorshipListener(this, 0))
    }

    private companion object {
        fun referralDialog(context: Context): AlertDialog {
            val content = LayoutInflater.from(context).inflate(R.layout.dialog_referral_code, null)
            // The code comes with the customer's profile.
            content.findViewById<TextView>(R.id.btn_promo_code).text =
                (ServiceLocator.profileHolder as? Customer)?.contactInfo?.label.orEmpty()
            return AlertDialog.Builder(context).setView(content).create()
        }
    }
}
