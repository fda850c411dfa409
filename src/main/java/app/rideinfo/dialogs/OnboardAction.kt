/*
 * Kind 0 simply finishes UpcomingRideActivity, while any other kind reports the booking as
 * onboard. It does this with a GET to the customer's booking onboard path. Success goes to
 * DialogDismissAction kind 2 and failure to ErrorHandler kind 7, and both dismiss the loading
 * dialog.
 */
package app.rideinfo.dialogs

import app.api.ErrorCallbackAdapter
import app.api.VoidCallbackForwarder
import app.util.AppUtils as DialogUtils
import app.registry.ServiceLocator
import app.model.Customer as PCustomer
import io.ralbetia.padamvx.rideinfo.upcomingride.UpcomingRideActivity

class OnboardAction(private val activity: UpcomingRideActivity, private val kind: Int) : () -> Unit {
    override fun invoke() {
        when (kind) {
            0 -> activity.finish()
            else -> run {
                // If the registered profile is not a Customer, nothing is sent and no loading
                // dialog appears.
                val customer = ServiceLocator.profileHolder as? PCustomer ?: return
                val progress = DialogUtils.showLoadingDialog(activity)
                val api = ServiceLocator.api
                val bookingId = activity.mBooking.bookingId
                val onSuccess = DialogDismissAction(progress, activity, 2)
                val onError = ErrorHandler(progress, activity, 7)
                val url = "customers/%s/bookings/%s/onboard/".format(customer.customerId, bookingId)
                api.sendGetRequest(2, url, null, null, VoidCallbackForwarder(onSuccess, 2)
                , ErrorCallbackAdapter(onError, 3))
            }
        }
    }
}
