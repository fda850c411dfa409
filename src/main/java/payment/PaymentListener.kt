package payment

import android.app.Activity
import app.model.Booking2
import app.screen.MenuLabels
import app.util.AppUtils

/**
 * Told when the user asks for a booking's payment details. A screen opens the booking's invoice
 * (MenuLabels.PAYMENT_DETAILS with "extra-booking").
 */
interface PaymentListener {
    fun onPaymentInfoRequested(booking: Booking2) {
        if (this is Activity) {
            AppUtils.navigateToNode(this, MenuLabels.PAYMENT_DETAILS, hashMapOf<String, Any?>("extra-booking" to booking))
        }
    }
}
