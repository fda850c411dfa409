package app.ui.card

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import app.model.Customer2
import app.proposition.CustomerResource
import app.ui.booking.RideActionListener

/**
 * State of a small card shown over the home map: subject is what the card shows (a stop, or the
 * activity for a popup), handle is who acts on it (the fragment, or the popup's dialog), screenName
 * the analytics name of the card.
 */
class CardPresenter {
    var subject: Any? = null
    var handle: Any? = null
    var screenName: String? = null

    constructor()

    /**
     * A block of a journey card in container: with a ride, its tags block (subject is the ride),
     * shown only when a fixed-line ride has legs that are not walks; without one, the actions row
     * of a details sheet (handle is the listener), which a fixed line, booked nowhere, leaves empty.
     */
    constructor(context: Context, container: LinearLayout, listener: RideActionListener? = null, ride: CustomerResource? = null) {
        subject = ride
        handle = listener ?: container
        if (ride != null) {
            val hasTags = ride !is Customer2 || ride.nonDefaultSources.isNotEmpty()
            container.visibility = if (hasTags) View.VISIBLE else View.GONE
        } else {
            container.removeAllViews()
        }
    }
}
