/*
 * Reacts to a dialog closing, chosen by kind: kinds 0 and 1 remove the owner's stored scroll
 * listener from its content view's tree observer, so it stops firing after dismissal, and any
 * other kind calls setState(3) on the ride details sheet's behavior.
 */
package app.sheet

import android.content.DialogInterface
import android.view.View

import app.holder.SheetHolder
import ride.details.RideDetailsSheet

class DismissListener(@JvmField val kind: Int, @JvmField val owner: Any?) :
    DialogInterface.OnDismissListener {
    override fun onDismiss(dialog: DialogInterface?) {
        when (kind) {
            0 -> {
                val creator = owner as SignInSheet
                creator.contentView.viewTreeObserver.removeOnScrollChangedListener(creator.scrollListener)
            }
            1 -> {
                val holder = owner as SheetHolder
                val view = holder.contentView as View
                // The cast throws if the holder stores a listener of another type.
                val listener = holder.scrollListener as ScrollChangedListener
                view.viewTreeObserver.removeOnScrollChangedListener(listener)
            }
            else -> (owner as RideDetailsSheet).bottomSheetBehavior().setState(3)
        }
    }
}
