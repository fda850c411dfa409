package app.ui.booking

import android.view.View
import app.model.Customer2 as FixedLineRide

/**
 * Clicks on a fixed-line journey card. Departure side: 0 and 9 centre the map on the departure
 * stop, 1 and 2 show the walk to it; arrival side: 3 and 7 centre on the arrival stop, 4 and 5 show
 * it as the drop-off; 6 buys tickets; any other kind focuses the map on the whole line.
 */
class JourneyCardClickListener(
    val card: JourneyCardView,
    val fixedLine: FixedLineRide,
    val kind: Int,
) : View.OnClickListener {

    override fun onClick(view: View) {
        val label = view.tag as? String
        when (kind) {
            0, 9 -> card.actions.onPickupNodeClick(fixedLine.pickupNode, label)
            1, 2 -> card.actions.onPickupNodeInfoClick(fixedLine.pickupNode, label)
            3, 7 -> card.actions.onPickupNodeClick(fixedLine.dropoffNode, label)
            4, 5 -> card.actions.onDropoffNodeClick(fixedLine.dropoffNode, label)
            6 -> card.actions.onBuyTicketsClick()
            else -> card.actions.focusOnFixedLine(fixedLine)
        }
    }
}
