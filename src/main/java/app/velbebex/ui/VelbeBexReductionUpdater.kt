/*
 * Failure callback of a promo-code check for one proposition. The error text is unused, and the
 * response code reaches onPromoCodeResult only with the last answer. The shared map is assigned to
 * discountApplicable on every call, so partial results are visible before all propositions answer.
 */
package app.velbebex.ui

import androidx.appcompat.app.AlertDialog as ProgressDialog
import io.ralbetia.padamvx.payment.velbebex.VelbeBexActivity
import app.model.Ride

/**
 * Marks the proposition as not discounted and reports the result once every proposition has
 * answered.
 */
class VelbeBexReductionUpdater(
    val rides: HashMap<Int, Boolean>,
    val proposition: Ride,
    val activity: VelbeBexActivity,
    val activeRide:ArrayList<Ride>,
    val coupon: String,
    val mDialog: ProgressDialog
) :
    (String, Int) -> Unit {
    override operator fun invoke(error: String, responseCode: Int) {
        rides[proposition.id] = false
        activity.discountApplicable = rides

        if (rides.size == activity.getPropositions().size) {
            activity.onPromoCodeResult(rides, activeRide, coupon, mDialog, responseCode)
        }
    }
}
