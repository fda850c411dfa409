/*
 * Callback used while discounts are fetched for several ride propositions. A reduction-mode
 * instance stores the returned ride and its discounts, and an error-mode instance records a
 * failure. Both write into the shared rides map. Each finishes only when that map holds as many
 * entries as activeRide, so whichever answer arrives last either refreshes the invoice or shows
 * the error, and then dismisses the shared loading dialog.
 */
package app.velbebex.ui

import androidx.appcompat.app.AlertDialog as ProgressDialog
import io.ralbetia.padamvx.R
import io.ralbetia.padamvx.payment.velbebex.VelbeBexActivity
import app.model.DiscountItem
import app.model.Ride
import app.util.AppUtils

/*
    * Handle the common behaviour of the couples (error, reduction)
    *
    * ActionId:0 reduction
    * ActionId:1 error
    *
 */
class BookingReductionHandler private constructor(val actionId:Int,
    val rides: HashMap<Ride, Boolean>,
    val proposition: Ride,
    val activity: VelbeBexActivity,
    val activeRide: List<Ride>,
    val mDialog: ProgressDialog
):
    (Any?, Any?) -> Unit {

   /**
    * Argument order alone picks the mode: activity before activeRide gives reduction mode
    * (actionId 0).
    */
   constructor(
       rides: HashMap<Ride, Boolean>,
       proposition: Ride,
       activity: VelbeBexActivity,
       activeRide:ArrayList<Ride>,
       mDialog: ProgressDialog
   ):this(0,rides, proposition,activity,activeRide,mDialog)

    /**
     * activeRide before activity gives error mode (actionId 1), so swapping the two arguments
     * changes which event this instance handles.
     */
    constructor(
        rides: HashMap<Ride, Boolean>,
        proposition: Ride,
        activeRide:ArrayList<Ride>,
        activity: VelbeBexActivity,
        mDialog: ProgressDialog
    ):this(1,rides, proposition,activity,activeRide,mDialog)

    /**
     * Arguments are cast without checks. Mode 0 needs a Ride and an ArrayList of DiscountItem, and
     * any other mode needs a String message. A wrong type throws ClassCastException.
     */
    override operator fun invoke(first: Any?, second: Any?) {
        when(actionId) {
            0 -> reductions(first as Ride, second as ArrayList<DiscountItem>)
            else -> error(first as String)
        }
    }

    /**
     * Stores the updated proposition and its reductions, then refreshes the invoice once every
     * proposition has answered
     */
    private fun reductions(ride: Ride, reductions: ArrayList<DiscountItem>) {
        // Keyed by the proposition this handler was built for, so a repeated answer overwrites its
        // entry instead of growing the count.
        rides[this.proposition] = true

        val propositions = activity.getPropositions()
        val predicate: (Ride) -> Boolean = {it.id == ride.id }
        // Every proposition with the returned ride's id is replaced by that ride, which requires
        // the activity's list to be mutable.
        propositions.filter(predicate).forEach {proposition->
            val index = propositions.indexOf(proposition)
            propositions[index] = ride
        }
        val bookingsReductions = activity.bookingSelections
        bookingsReductions[ride.id] = reductions
        // Each returned passenger count is copied onto the selected discount whose profile id
        // equals the reduction's price id. Reductions with no match are skipped.
        reductions.forEach { reduction: DiscountItem ->
            val selectedDiscounts = activity.selectedDiscounts
            val selectedDiscount = selectedDiscounts.firstOrNull { s->
                s.discountProfileId == reduction.price.id
            }
            if (null != selectedDiscount) {
                selectedDiscount.passengersNumber = reduction.passengersNumber
            }
        }
        // Example: with three active rides, the third answer of any kind brings the size to 3 and
        // triggers the refresh.
        if (rides.size == activeRide.size) {
            val bookingsHelper = activity.invoiceView
            bookingsHelper.items = activity.getPropositions()
            bookingsHelper.reductions = bookingsReductions
            bookingsHelper.bindReductions()
            bookingsHelper.bookingPaymentAdapter.notifyDataSetChanged()
            bookingsHelper.bindPromoCode()
            bookingsHelper.bindTotal()
            mDialog.dismiss()
            activity.updatePayButton()
        }
    }

    /**
     * Marks the proposition as failed and shows the error once every proposition has answered
     */
    private fun error(message: String){
        rides[proposition] = false
        // The dialog appears only when this failure is the last answer. If a success arrives last,
        // the invoice refresh runs instead.
        if (rides.size == activeRide.size){
            AppUtils.showErrorDialog(
                activity,
                message,
                null,
                activity.getString(R.string.ACTION_OK),
                null,
                null
            )
            mDialog.dismiss()
        }
    }
}
