package dialogs

import android.content.DialogInterface
import ride.details.RideDetailsSheet

/**
 * Runs when a sheet opened over a screen is dismissed. Kind 2: a sheet opened over a ride sheet
 * (target), which collapsed for it, gives the ride sheet back (expanded).
 */
class SheetDismissListener(private val kind: Int, private val target: Any?) : DialogInterface.OnDismissListener {
    override fun onDismiss(dialog: DialogInterface?) {
        if (kind == 2) {
            (target as RideDetailsSheet).resetSheet()
        }
    }
}
