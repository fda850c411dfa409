package journey

import app.model.Location2
import app.model.Node
import app.ui.booking.RideActionListener

/**
 * The actions of a booked ride's journey card: map moves to its places and stops, and the help,
 * contact and location buttons. The card's generic clicks land on these.
 */
interface JourneyListener : RideActionListener {
    fun onDestinationSelected(destination: Location2)
    fun onDepartureSelected(departure: Location2)
    fun onPickupEdited(pickup: Node, eventLabel: String?)
    fun onDropoffSelected(dropoff: Node, eventLabel: String?)
    fun onLocateRequested()
    fun onRouteRequested()
    fun onHelpRequested()
    fun onContactRequested()

    override fun onPickupSet(pickup: Node, s: String?) = onPickupEdited(pickup, s)
    override fun showDropoffOnMap(dropoff: Node, s: String?) = onDropoffSelected(dropoff, s)
    override fun showDepartureOnMap(departureObject: Location2) = onDepartureSelected(departureObject)
    override fun showDestinationOnMap(destination: Location2) = onDestinationSelected(destination)
}
