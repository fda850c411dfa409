/*
 * A two-value callback that closes a loading dialog and reports the outcome in
 * UpcomingRideActivity, with kind choosing the branch. Most kinds treat the first value as a
 * message string and build an OK error dialog from it. Kinds 0 to 2 hide the loading dialog, while
 * the other kinds dismiss it. Kind 3 instead receives a Booking2 and chains the next request,
 * fetching cancellation reasons behind a fresh loading dialog.
 */
package app.rideinfo.dialogs

import androidx.appcompat.app.AlertDialog
import app.layout.ActionLambda
import app.util.AppUtils as DialogUtils
import app.registry.ServiceLocator
import com.google.android.material.bottomsheet.BottomSheetDialog
import app.model.Booking2
import io.ralbetia.padamvx.R
import io.ralbetia.padamvx.rideinfo.upcomingride.UpcomingRideActivity

class ErrorHandler(
    private val dialog: AlertDialog,
    private val activity: UpcomingRideActivity,
    private val kind: Int
) : (Any?, Any?) -> Unit {

    override fun invoke(o: Any?, o1: Any?) {
        val dialog = dialog
        val activity = activity
        when (kind) {
            // Kinds 0, 1 and 2 run identical steps: hide the loading dialog, then show an OK error
            // dialog carrying the message.
            0 -> {
                dialog.hide()
                val message  = o as String
                DialogUtils.showErrorDialog(
                    activity,
                    message,
                    null,
                    activity.getString(R.string.ACTION_OK),
                    null,
                    null
                ).show()
            }
            1 -> {
                dialog.hide()
                val message  = o as String
                DialogUtils.showErrorDialog(
                    activity,
                    message,
                    null,
                    activity.getString(R.string.ACTION_OK),
                    null,
                    null
                ).show()
            }
            2 -> {
                dialog.hide()
                val message  = o as String
                DialogUtils.showErrorDialog(
                    activity,
                    message,
                    null,
                    activity.getString(R.string.ACTION_OK),
                    null,
                    null
                ).show()
            }
            3 -> {
                // Kind 3 acts as a success path: BookingDialogClickListener wires it to the
                // cancel-reservation response, so the first value must be a Booking2 or the cast
                // throws.
                val booking = o as Booking2
                dialog.dismiss()
                val loading = DialogUtils.showLoadingDialog(activity)
                val api = ServiceLocator.api
                // The reasons result goes to ActionLambda kind 16 with the new loading dialog and
                // the booking. A failure goes to kind 10, which lands in the default branch below.
                api.getCancellationReasons(
                    ActionLambda(loading, activity, booking, 16),
                    ErrorHandler(loading, activity, 10)
                )

            }
            8 -> {
                val message  = o as String
                dialog.dismiss()
                // When commentSheet is set, its dialog is also dismissed; that dialog must be a
                // BottomSheetDialog or the cast throws.
                activity.commentSheet?.let { (it.dialog as BottomSheetDialog).dismiss() }
                DialogUtils.showErrorDialog(
                    activity,
                    message,
                    null,
                    activity.getString(R.string.ACTION_OK),
                    null,
                    null
                )
            }
            else -> {
                dialog.dismiss()
                val message  = o as String
                DialogUtils.showErrorDialog(
                    activity,
                    message,
                    null,
                    activity.getString(R.string.ACTION_OK),
                    null,
                    null
                )
            }
        }
    }

}
