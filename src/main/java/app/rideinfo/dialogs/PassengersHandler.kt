/*
 * A single-value callback for the passenger and comment flows of UpcomingRideActivity, where each
 * kind closes the loading dialog it was given. Kind 0 stores the received profile list for
 * ExtraSeatsView and then fetches the booking's passengers, whose result comes back to kind 1.
 * Kind 1 builds and shows the extra-seats bottom sheet, wired to ExtraSeatsClickListener. Kind 2
 * saves a new booking comment and refreshes its indicator, and the default kind toasts a message
 * and finishes the activity.
 */
package app.rideinfo.dialogs

import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import app.api.CodedErrorForwarder
import app.callback.ExtraSeatsView
import app.callback.ResponseHandler
import app.util.AppUtils as DialogUtils
import app.registry.ServiceLocator
import app.util.AppUtils as ToastHelper
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import app.model.Customer as PCustomer
import app.model.Passenger
import io.ralbetia.ralbetia_android_design_system_module.pui2.puibutton.PUIButtonPrimary
import io.ralbetia.ralbetia_android_design_system_module.puibutton.PUIButtonSecondary
import io.ralbetia.padamvx.R
import io.ralbetia.padamvx.rideinfo.upcomingride.UpcomingRideActivity

class PassengersHandler(
    private val dialog: AlertDialog,
    private val activity: UpcomingRideActivity,
    private val kind: Int
) : (Any?) -> Unit {

    override fun invoke(o: Any?) {
        val activity = activity
        val dialog = dialog
        when (kind) {
            0 -> {
                val passengers = o as List<Passenger>
                dialog.dismiss()
                val client = ServiceLocator.getApiClient()
                // The incoming list is stored as ExtraSeatsView.profiles. Casts to a List type
                // check only the list itself, not its elements, so the list is stored whatever its
                // elements are.
                ExtraSeatsView.profiles = o as List<app.model.Config>
                val progress = DialogUtils.showLoadingDialog(activity)
                val api = ServiceLocator.api
                val bookingId = activity.mBooking.bookingId
                // The passengers response returns to this class as kind 1, and a failure goes to
                // ErrorHandler kind 6, which lands in the default branch there.
                val onSuccess = PassengersHandler(progress, activity, 1)
                val onError = ErrorHandler(progress, activity, 6)
                // profileHolder must be a Customer here; the plain cast throws otherwise, unlike
                // the safe cast in OnboardAction.
                val holder = ServiceLocator.profileHolder as PCustomer
                val url = "customers/%s/bookings/%s/passengers/".format(holder.customerId, bookingId)
                api.sendGetRequest(1, url, null, null, ResponseHandler(onSuccess, 9),
                        CodedErrorForwarder(onError, 9))
            }
            1 -> {
                val passengers = o as List<Passenger>
                dialog.dismiss()
                // Replaces any previous sheet. ExtraSeatsClickListener hides whatever
                // activity.bottomSheetDialog holds at click time.
                activity.bottomSheetDialog = BottomSheetDialog(activity)
                val booking = activity.mBooking
                // Both buttons share this ExtraSeatsView instance, so the confirm listener reads
                // the selection made on this very sheet against these fetched passengers.
                val extraSeatsView = ExtraSeatsView(activity, booking, passengers)
                val view = extraSeatsView.contentView as View
                val button1 = view.findViewById<PUIButtonPrimary>(R.id.button_confirm)
                button1.setOnClickListener(ExtraSeatsClickListener(activity, extraSeatsView, 0))
                val button2 = view.findViewById<PUIButtonSecondary>(R.id.button_cancel)
                button2.setOnClickListener(ExtraSeatsClickListener(activity, extraSeatsView, 1))
                activity.bottomSheetDialog?.setContentView(view)
                val behavior = activity.bottomSheetDialog?.behavior
                // The sheet opens fully expanded.
                behavior?.state = BottomSheetBehavior.STATE_EXPANDED
                activity.bottomSheetDialog?.show()
            }
            2 -> {
                val comment = o as String
                dialog.dismiss()
                activity.commentSheet?.let { (it.dialog as BottomSheetDialog).dismiss() }
                val booking = activity.mBooking
                // The comment is stored on the in-memory booking first, and the indicator is then
                // refreshed from that stored value.
                booking.comment = comment
                ToastHelper.showToast(activity, activity.getString(R.string.FLOW_HELPER_INDICATION))
                val sheetView = activity.upcomingRideBottomSheet.getRideDetailsSheetView()
                sheetView.updateCommentIndicator(booking.comment)
            }
            else -> {
                // BookingDialogClickListener uses this default branch after cancelReservation
                // succeeds: o is the message to toast, and then the activity finishes.
                val message = o as String
                dialog.dismiss()
                val toast = Toast.makeText(activity, message, Toast.LENGTH_SHORT)
                toast.show()
                activity.finish()
            }
        }
    }

}
