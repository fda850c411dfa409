/*
 * Click listener that shows the dialog held by a RefundPolicyDialog and then passes that dialog's
 * design_bottom_sheet frame to ViewOutlines.setBottomSheetState. Mode 0 and every other actionId
 * run separate methods whose bodies are identical, so both modes behave the same.
 */
package app.velbebex.ui

import android.view.View
import android.widget.FrameLayout
import app.util.ViewOutlines
import app.refund.RefundPolicyDialog
import io.ralbetia.padamvx.R

/**
 * Handles the click on the cancellation policy button
 * ActionId:0 on REFUND POLICY
 * ActionId:1 on BOOKING/PAYMENT INVOICE REFUND POLICY
 */
class RefundPolicyClickListener( val bottomSheetDialog: RefundPolicyDialog,
                                val actionId:Int
) : View.OnClickListener {
    companion object{
        private val DEFAULT_MODE = 0
    }
    override fun onClick(v: View) {
        // Only 0 selects the refund-policy path; any other value takes the invoice path.
        when(actionId){
            DEFAULT_MODE -> {
                refundPolicyOnClick()
            }
            else -> {
                bookingPaymentOnClick()
            }
        }
    }
    private fun refundPolicyOnClick() {
        // The local shadows the property and refers to the dialog itself, not its holder.
        val bottomSheetDialog = bottomSheetDialog.dialog
        bottomSheetDialog.show()
        val parentS = bottomSheetDialog.findViewById<FrameLayout>(R.id.design_bottom_sheet)
        // Puts the sheet into state 3
        ViewOutlines.setBottomSheetState(parentS, "null cannot be cast to non-null type android.widget.FrameLayout", parentS, 3)
    }
    private fun bookingPaymentOnClick() {
        // Same steps as refundPolicyOnClick, again shadowing the property with the dialog itself.
        val bottomSheetDialog = bottomSheetDialog.dialog
        bottomSheetDialog.show()
        val parentS = bottomSheetDialog.findViewById<FrameLayout>(R.id.design_bottom_sheet)
        // Puts the sheet into state 3
        ViewOutlines.setBottomSheetState(parentS, "null cannot be cast to non-null type android.widget.FrameLayout", parentS, 3)
    }
}
