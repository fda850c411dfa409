/*
 * When the dialog is dismissed, this stops the fragment's scroll tracking by removing its listener
 * from the view tree, then expands the ride details bottom sheet.
 */
package app.sheet2

import android.content.DialogInterface
import android.view.View
import ride.details.RideDetailsSheet
import app.scroll.ScrollChangeTracker
import app.sheet.SheetFragment
import com.google.android.material.bottomsheet.BottomSheetBehavior

class BottomSheetDismissListener(
    private val fragment: SheetFragment,
    private val upcomingRideBottomSheet: RideDetailsSheet
) : DialogInterface.OnDismissListener
{
    // The cast of fragment.view fails if the fragment has no view when the dialog is dismissed.
    override fun onDismiss(dialog: DialogInterface)
    {
        (fragment.view as View).viewTreeObserver
            .removeOnScrollChangedListener(fragment.scrollListener as ScrollChangeTracker)
        upcomingRideBottomSheet.behavior().state = BottomSheetBehavior.STATE_EXPANDED
    }
}
