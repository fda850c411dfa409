package app.ui.booking

import app.model.Customer2
import app.model.Customer2 as FixedLineRide
import app.model.Location2
import app.model.Node
import app.proposition.CustomerResource as Proposition
import app.model.Ride
import app.model.Trip

/**
 * Actions of a journey card and of the propositions shown with it. Each has a default, so a screen
 * implements only what it shows; the card's node and position clicks default to the map moves.
 */
interface RideActionListener {
    fun onPickupSet(pickup: Node, s: String?) {}
    fun onPickupSelected(pickup: Node, s: String?) {}
    fun showDropoffOnMap(dropoff: Node, s: String?) {}
    fun showDepartureOnMap(departureObject: Location2) {}
    fun showDestinationOnMap(destination: Location2) {}
    fun focusOnFixedLine(itinerary: FixedLineRide) {}
    fun onPropositionUpdated(proposition: Proposition) {}
    fun onPropositionSelected(proposition: Ride) {}
    fun onFixedLineSelected(fixedLine: FixedLineRide) {}
    fun onTerritoryCleared() {}
    fun clearMarkers() {}

    fun onPickupNodeClick(node: Node?, label: String?) {
        if (node != null) onPickupSet(node, label)
    }

    fun onPickupNodeInfoClick(node: Node?, label: String?) {
        if (node != null) onPickupSelected(node, label)
    }

    fun onDropoffNodeClick(node: Node?, label: String?) {
        if (node != null) showDropoffOnMap(node, label)
    }

    fun onDeparturePositionClick(position: Location2?) {
        if (position != null) showDepartureOnMap(position)
    }

    fun onDestinationPositionClick(position: Location2?) {
        if (position != null) showDestinationOnMap(position)
    }

    fun onPropositionClick(proposition: Customer2) {}
    fun onCardClick() {}
    fun onBuyTicketsClick() {}
    fun onCommentClick() {}
    fun onCallDriverClick() {}
    /** A phone number shown on the card was tapped; label is the tapped view's tag. */
    fun dial(phone: String, label: String?) {}
    fun onTrackingClick() {}
    fun onBookingClick(booking: Trip) {}
    fun onBookingActionClick(booking: Trip, label: String?) {}
    fun onPaymentDetailsClick(booking: Trip) {}
    fun close() {}
}
