package app.home.map

import android.content.DialogInterface
import app.model.Ride
import app.screen.MenuLabels
import app.util.AppUtils

/**
 * Runs once the passengers of a chosen proposition are sent: closes the loading dialog and opens
 * the booking screen, the paid one when the proposition has a price, with [extras] as arguments.
 */
class BookingRequestCallback(
    val dialog: DialogInterface,
    val proposition: Ride,
    val fragment: HomeMapFragment,
    val extras: HashMap<String, Any>,
) : () -> Any? {
    override fun invoke(): Any? {
        dialog.dismiss()
        val node = if (proposition.price > 0.0) MenuLabels.PAID_BOOKING else MenuLabels.FREE_BOOKING
        AppUtils.navigateFragmentToNode(fragment, node, extras)
        return Unit
    }
}
