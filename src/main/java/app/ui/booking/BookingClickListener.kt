/*
 * Dispatches a click on an element of a booked trip's card to the card's RideActionListener,
 * passing the matching part of the Trip. The integer kind picks the callback, and the node
 * callbacks also receive the clicked view's tag as a string.
 */
package app.ui.booking

import android.view.View
import app.analytics.AnalyticsTracker
import app.registry.ServiceLocator
import app.model.Trip
import app.util.AppUtils
import io.ralbetia.padamvx.R

class BookingClickListener(
    val owner: JourneyCardView,
    val booking: Trip,
    val kind: Int,
) : View.OnClickListener {

    /**
     * Kinds 5 and 6, 9 and 10, and 3 and 7 each share a callback, as do 4 and any unlisted kind; 0
     * goes to the separate pickup info callback.
     */
    override fun onClick(view: View) = when (kind) {
        0 -> owner.actions.onPickupNodeInfoClick(booking.pickupNode, AppUtils.getTagString(view))
        1 -> owner.actions.onBookingClick(booking)
        2 -> owner.actions.onBookingActionClick(booking, AppUtils.getTagString(view))
        3 -> owner.actions.onDropoffNodeClick(booking.dropoffNode, AppUtils.getTagString(view))
        4 -> owner.actions.onPickupNodeClick(booking.pickupNode, AppUtils.getTagString(view))
        5 -> owner.actions.onDeparturePositionClick(booking.departurePosition)
        6 -> owner.actions.onDeparturePositionClick(booking.departurePosition)
        7 -> owner.actions.onDropoffNodeClick(booking.dropoffNode, AppUtils.getTagString(view))
        8 -> {
            // Tracked only when an analytics tracker is available
            ServiceLocator.analytics?.let {
                AnalyticsTracker.track(it, owner.label, owner.context.getString(R.string.PAYMENT_DETAILS))
            }
            // The payment details callback runs whether or not the analytics event was sent.
            owner.actions.onPaymentDetailsClick(booking)
        }
        9 -> owner.actions.onDestinationPositionClick(booking.destinationPosition)
        10 -> owner.actions.onDestinationPositionClick(booking.destinationPosition)
        else -> owner.actions.onPickupNodeClick(booking.pickupNode, AppUtils.getTagString(view))
    }
}
