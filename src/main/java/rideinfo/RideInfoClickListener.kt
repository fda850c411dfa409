package rideinfo

import android.content.Intent
import android.net.Uri
import android.view.View
import app.ui.booking.JourneyCardView
import io.ralbetia.padamvx.rideinfo.upcomingride.UpcomingRideActivity

/**
 * The action buttons of the followed ride's card; kind picks the action: 0 cancels the ride,
 * 3 changes its passengers, 4 changes the booking, 5 scans the bus's code to report the passenger on board, 14 dials the
 * driver's phone. The card's context must be the UpcomingRideActivity.
 */
class RideInfoClickListener(val owner: JourneyCardView, val phone: String?, val kind: Int) : View.OnClickListener {

    constructor(owner: JourneyCardView, kind: Int) : this(owner, null, kind)

    override fun onClick(view: View) {
        val activity = owner.context as UpcomingRideActivity
        when (kind) {
            0 -> activity.onCancelRideClicked()
            3 -> activity.onEditPassengersRequested()
            4 -> activity.onEditBookingRequested(activity.mBooking)
            // On board: the bus's code is scanned first; the scan reports boarding to this screen.
            5 -> {
                app.callback.FocusTraversal.scanListenerRef = java.lang.ref.WeakReference(activity)
                activity.startActivity(Intent(activity, io.ralbetia.padamvx.utils.CodeScanner.CodeScannerActivity::class.java))
            }
            14 -> activity.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phone")))
        }
    }
}
