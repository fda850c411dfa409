package journey

import android.view.View
import app.model.Booking2
import app.ui.booking.JourneyCardView
import options.OptionsListener
import payment.PaymentListener
import app.util.AppUtils

/**
 * Click on a part of a booked ride's journey card, told to the card's actions (the ride screen).
 * kind: 0 cancel, 1 ride duration (route), 2 comment, 3 and 7 drop-off stop, 4 pickup stop,
 * 5 and 6 departure walk, 8 payment info, 9 and 10 arrival walk, 11 pickup stop icon (the way to
 * it). The view's tag, if any, is the analytics label.
 */
class JourneyClickListener(
    private val card: JourneyCardView,
    private val booking: Booking2,
    private val kind: Int
) : View.OnClickListener {

    override fun onClick(view: View) {
        val actions = card.actions
        val label = AppUtils.getTagString(view)
        when (kind) {
            0 -> (actions as OptionsListener).onCancelRideClicked()
            1 -> (actions as JourneyListener).onRouteRequested()
            2 -> (actions as OptionsListener).onEditCommentRequested(booking, label)
            3, 7 -> actions.onDropoffNodeClick(booking.dropoffNode, label)
            4 -> actions.onPickupNodeClick(booking.pickupNode, label)
            5, 6 -> actions.onDeparturePositionClick(booking.departurePosition)
            8 -> (actions as PaymentListener).onPaymentInfoRequested(booking)
            9, 10 -> actions.onDestinationPositionClick(booking.destinationPosition)
            11 -> actions.onPickupNodeInfoClick(booking.pickupNode, label)
        }
    }
}
