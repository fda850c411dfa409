package app.velbebex.ui

import androidx.appcompat.app.AlertDialog as ProgressDialog
import io.ralbetia.padamvx.payment.velbebex.VelbeBexActivity
import kotlin.jvm.internal.Ref
import app.model.Ride

/**
 * Stores the chargeable payment count, records whether the proposition keeps a chargeable
 * payment and reports the result once every proposition has answered.
 */
class VelbeBexSelectionUpdater(
    val count: Ref.IntRef,
    val activeRide: ArrayList<Ride>,
    val rides: HashMap<Int, Boolean>,
    val proposition: Ride,
    val activity: VelbeBexActivity,
    val coupon: String,
    val mDialog: ProgressDialog
) :
    (Float, Int, String) -> Unit {
    override operator fun invoke(paymentDue: Float, chargeablePayments: Int, error: String) {
        // Overwritten by each answer, so it holds the latest count, not a sum.
        count.element = chargeablePayments
        // A count above the rides already active means this proposition adds one: with 2 active, 3
        // marks it true.
        if (chargeablePayments > activeRide.size) {
            rides[proposition.id] = true
            activeRide.add(proposition)
        } else {
            rides[proposition.id] = false
        }
        // Reports once every proposition has an entry; a repeated answer for one id doesn't grow
        // the map.
        if (rides.size == activity.getPropositions().size) {
            activity.discountApplicable = rides
            activity.onPromoCodeResult(rides, activeRide, coupon, mDialog, null)
        }
    }
}
