/*
 * Click listener for the payment screen: mode 0 starts payment and any other actionId opens the
 * discount dialog. Paying tracks the tap and shows a loading dialog. It then gathers
 * per-proposition info keyed by id and the selected reduction cards. Finally it asks the selected
 * payment mode to charge the total times 100, passing a CompositeHandler and a
 * VelbeBexErrorHandler as callbacks. The discount path tracks an add or edit event, collects the
 * applied discount profile ids and opens a ReductionDialog with the offers matching them.
 */
package app.velbebex.ui

import app.analytics.AnalyticsTracker
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import app.booking.ui.CompositeHandler
import discount.DiscountUtils
import io.ralbetia.padamvx.R
import io.ralbetia.padamvx.payment.velbebex.VelbeBexActivity
import kotlin.jvm.internal.Ref
import kotlin.math.roundToInt
import app.model.Offer
import pricing.PriceUtils
import app.reduction.ReductionDialog
import app.registry.ServiceLocator
import app.util.AppUtils

/**
 * Handles the click on the VelbeBex button
 * ActionId:0 on order
 * ActionId:1 on apply discount
 */
class VelbeBexClickListener(
    val activity: VelbeBexActivity,
    val actionId:Int
) : View.OnClickListener {
    companion object{
        private val DEFAULT_MODE = 0
    }

    override fun onClick(v: View) {
        when(actionId){
            DEFAULT_MODE ->  order()
            else -> showReductionsPage()
        }
    }

    /**
     * Called when we click on PAY/ORDER BUTTON
     */
    private fun order(){
        // Tracking is skipped when no analytics instance is registered.
        ServiceLocator.analytics?.let {
            AnalyticsTracker.track(it, activity.screenId, activity.getString(R.string.PAY))
        }
        // The same loading dialog goes to both handlers; VelbeBexErrorHandler dismisses it on
        // failure.
        val mDialog = AppUtils.showLoadingDialog(
            activity
        )
        // Re-keyed by proposition id; two keys with the same id keep only the value seen last.
        val paymentPropositionsInfo = HashMap<Int, Any?>()
        activity.propositionsInfos.entries.forEach {
            paymentPropositionsInfo[it.key.id] = it.value
        }
        // The element stays null when customerItems is null, so the handler then receives an empty
        // holder.
        val reductionCard = Ref.ObjectRef<Any?>()
        if (activity.customerItems != null) {
            reductionCard.element = DiscountUtils.toReductionCards(activity.selectedDiscounts)
        }

        // Example: a total of 3.456 becomes 345.6 and rounds to 346.
        val totalAmount = PriceUtils.getTotalAmount(activity.getPropositions())
        // When selectedPaymentMode is null the whole pay call is skipped.
        activity.selectedPaymentMode?.pay(
            (totalAmount * 100).roundToInt(),
            CompositeHandler(
                paymentPropositionsInfo,
                reductionCard,
                mDialog,
                activity
            )::invoke,
            VelbeBexErrorHandler(
                mDialog,
                activity
            )
        )
    }

    /**
     * Called when we click on DISCOUNT BUTTON
     * Move to the Reduction page
     */
    private fun showReductionsPage() {
        // On reduction button click, create a reduction popup
       if(DiscountUtils.toReductionCards(activity.selectedDiscounts).isNotEmpty()) {
           // An edit event is sent when discounts are already selected, an add event otherwise.
           ServiceLocator.analytics?.let {
               AnalyticsTracker.track(it, activity.screenId, activity.getString(R.string.EDIT_DISCOUNT_TICKET))
           }
       }else{
           ServiceLocator.analytics?.let {
               AnalyticsTracker.track(it, activity.screenId, activity.getString(R.string.ADD_DISCOUNT_TICKET))
           }
       }
        // Get all selected reductions
        val discountCodes = DiscountUtils.copyDiscounts(activity.selectedDiscounts)
        // Collects the profile id of each copied discount, in order.
        val appliedReductions = ArrayList<Int>(discountCodes.size)
        discountCodes.forEach {
            appliedReductions.add(it.discountProfileId)
        }
        val offers = activity.offers
        // Appends customer items to the activity's own offers list, so the list grows each time
        // the page opens. The !! throws if that list is null.
        activity.customerItems?.forEach { offers!!.add(it) }
        // distinctBy keeps the first offer per id, so repeated customer items appear once.
        val offersList = offers!!.distinctBy { it.id }
        // Example: applied ids [4, 7] with offers 4, 5 and 7 leave offers 4 and 7.
        val show = offersList.filter {
            return@filter appliedReductions.contains(it.id)
        }
        val dialog = ReductionDialog(activity,
            activity.findCachedViewById(R.id.rootView) as ConstraintLayout, show as ArrayList<Offer>,
            discountCodes,
            ServiceLocator.getApiClient().searchModel.seatCount(),
            activity
        )
        dialog.dialog.show()
        ServiceLocator.analytics?.track(dialog.dialogTag, 2, hashMapOf("From" to activity.screenId))
    }
}
