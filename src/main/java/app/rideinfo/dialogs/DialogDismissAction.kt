/*
 * Runs as the follow-up step after a dialog in UpcomingRideActivity, with kind choosing what
 * happens. Kind 0 hides the dialog and the activity's bottom sheet, and kind 1 dismisses the
 * dialog with a long confirmation toast. Any other kind clears the repository, dismisses the
 * dialog and toasts a call-support message.
 */
package app.rideinfo.dialogs

import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import app.util.AppUtils as DialogUtils
import app.registry.ServiceLocator
import io.ralbetia.padamvx.R
import io.ralbetia.padamvx.rideinfo.upcomingride.UpcomingRideActivity

class DialogDismissAction(
    private val dialog: AlertDialog,
    private val activity: UpcomingRideActivity,
    private val kind: Int
) : () -> Unit {

    override fun invoke() {
        val activity = activity
        when (kind) {
            0 -> {
                // hide keeps both dialogs attached so they can be shown again, unlike dismiss; the
                // bottom sheet may be null and is then skipped.
                dialog.hide()
                val container = activity.bottomSheetDialog
                container?.hide()
            }
            1 -> {
                dialog.dismiss()
                val toast = Toast.makeText(activity, R.string.your_change_will_be_taken_into_account_soon, Toast.LENGTH_LONG)
                toast.show()
            }
            else -> {
                val repository = ServiceLocator.getRepository()
                repository.clear()
                dialog.dismiss()
                DialogUtils.showToast(activity, activity.getString(R.string.error_call_support))
            }
        }
    }
}
