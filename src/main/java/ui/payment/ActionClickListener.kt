/*
 * Handles taps on the invoice summary. One mode flips the booking details list between shown and
 * hidden and swaps the arrow on the reductions label. The other mode needs the summary's listener
 * to be a VelbeBexActivity. It logs an analytics event, clears extras on each proposition, resets
 * the promo field to empty, drops appliedPromoCode, and then asks for new proposition prices.
 */
package ui.payment

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import app.util2.copyItems
import inputs.PromoCodeState
import io.ralbetia.ralbetia_android_design_system_module.pui.editText.PUIPromoCodeField
import io.ralbetia.padamvx.R
import io.ralbetia.padamvx.payment.velbebex.VelbeBexActivity
import app.registry.ServiceLocator
import app.util.AppUtils

// Mode 0 toggles the bookings details, any other mode removes the applied promo code.
class ActionClickListener(val summary: InvoiceSummary, val mode: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (mode) {
            0 -> {
                // The cast to View only works when the summary came from InvoiceSummary's first
                // constructor, which stores a ConstraintLayout here.
                val view = summary.view as View
                if (summary.expanded) {
                    AppUtils.setGone(view.findViewById<RecyclerView>(R.id.recycler_bookings_details))
                    view.findViewById<AppCompatTextView>(R.id.txt_reductions).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_down, 0)
                } else {
                    AppUtils.setVisible(view.findViewById<RecyclerView>(R.id.recycler_bookings_details))
                    view.findViewById<AppCompatTextView>(R.id.txt_reductions).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_up, 0)
                }

                // The flag flips after the views change, so it matches what is now on screen. It
                // starts false, so the first tap shows the list with the up arrow.
                summary.expanded = !summary.expanded
            }
            else -> {
                // Mode 1 assumes the summary's listener is a VelbeBexActivity; any other listener
                // makes this cast throw.
                val activity = summary.listener as VelbeBexActivity
                val tracker = ServiceLocator.analytics
                if (tracker != null) {
                    tracker.track(activity.screenId, activity.getString(R.string.DELETE_PROMO))
                }
                // This clearing matters because InvoiceSummary.bindPromoCode treats the first
                // non-null extras on a ride as the applied promo code.
                for (ride in activity.getPropositions()) {
                    ride.extras = null
                }

                val helper = activity.promoCodeHelper
                if (helper != null) {
                    AppUtils.setVisible(helper.promoCodeField as PUIPromoCodeField)
                    (helper.promoCodeField as PUIPromoCodeField).findViewById<PUIPromoCodeField>(R.id.input_promo_code).setState(PromoCodeState.EMPTY)
                }
                activity.appliedPromoCode = null
                // The price request gets a copy of the selected discounts, converted to an
                // ArrayList, and null as its last argument.
                activity.fetchPropositionPrices(activity.getPropositions(), AppUtils.toArrayList(copyItems(activity.selectedDiscounts)), null)
            }
        }
    }
}
