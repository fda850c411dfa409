package ui.payment

import app.model.Customer2
import app.model.Ride
import app.proposition.CustomerResource

/**
 * A screen told which ride, proposition or customer the user picked in a list of propositions.
 */
interface PropositionListener {
    fun onCustomerSelected(correspondent: Customer2)

    fun onRideSelected(ride: Ride)

    fun onPropositionSelected(proposition: CustomerResource)
}
