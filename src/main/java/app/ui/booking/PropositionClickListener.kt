/*
 * Dispatches a click on an element of a proposed ride's card to the card's RideActionListener,
 * reading from the Customer2 proposition. Its billing is passed as the pickup node and its
 * shipping as the drop-off node, each with the clicked view's tag as a string.
 */
package app.ui.booking

import android.view.View
import app.model.Customer2
import app.util.AppUtils

class PropositionClickListener(
    val owner: JourneyCardView,
    val proposition: Customer2,
    val kind: Int,
) : View.OnClickListener {

    /**
     * Kinds 1 and 2, 4 and 5, and 3 and 7 share callbacks, as do 0 and any unlisted kind.
     */
    override fun onClick(view: View) = when (kind) {
        0 -> owner.actions.onPickupNodeClick(proposition.billing, AppUtils.getTagString(view))
        1 -> owner.actions.onDeparturePositionClick(proposition.firstSourceDeparture.position)
        2 -> owner.actions.onDeparturePositionClick(proposition.firstSourceDeparture.position)
        3 -> owner.actions.onDropoffNodeClick(proposition.shipping, AppUtils.getTagString(view))
        4 -> owner.actions.onDestinationPositionClick(proposition.lastSourceArrival.position)
        5 -> owner.actions.onDestinationPositionClick(proposition.lastSourceArrival.position)
        6 -> owner.actions.onPickupNodeInfoClick(proposition.billing, AppUtils.getTagString(view))
        7 -> owner.actions.onDropoffNodeClick(proposition.shipping, AppUtils.getTagString(view))
        8 -> owner.actions.onPropositionClick(proposition)
        else -> owner.actions.onPickupNodeClick(proposition.billing, AppUtils.getTagString(view))
    }
}
