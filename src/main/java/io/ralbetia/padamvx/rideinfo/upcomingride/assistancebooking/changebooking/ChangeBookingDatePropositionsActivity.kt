/*
 * Lists alternative rides offered for a booking's new date and confirms the one the user picks
 * with the server. onCreate reads the booking, request id, propositions, searched date and time
 * restriction type from the intent map. It shows the search datetime and the pickup and dropoff
 * nodes, then hands the propositions and seat counts to a PropositionRequest built with this
 * activity. A picked ride reaches onRideSelected, which posts a validate request joining the
 * request id with the ride id. Success closes the screen, while an error only removes the loading
 * dialog.
 */
package io.ralbetia.padamvx.rideinfo.upcomingride.assistancebooking.changebooking

import ui.payment.PropositionListener
import app.ui.click.RatingPanel as PropositionRequest
import app.registry.ServiceLocator
import compat.DrawableUtils
import P2.DateFormatter
import app.util.AppUtils as DialogUtils
import app.screen.BaseActivity
import app.util.AppUtils
import util.SnapshotCreator
import app.model.Booking2
import app.model.Customer2
import app.model.Ride
import app.proposition.CustomerResource
import android.os.Bundle
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import io.ralbetia.ralbetia_android_design_system_module.puitextview.PUITextviewRideParams
import io.ralbetia.ralbetia_android_design_system_module.puitextview.PUIViewNodeName
import io.ralbetia.padamvx.R
import app.trip.search.TimeRestrictionType
import java.util.Date

class ChangeBookingDatePropositionsActivity : BaseActivity(3, false), PropositionListener, app.ui.booking.RideActionListener {
    override val name: String
        get() = "Activity_MODIFY_BOOKING_PROPOSITIONS"

    /**
     * Filled in onCreate from the "extra-test" entry, and its bookingId later forms the validate
     * request path.
     */
    private lateinit var mBookingToChange: Booking2
    /**
     * Stays -1 until onCreate reads "extra-request-id", and is sent as reservation_history_id when
     * a ride is picked.
     */
    private var requestId = -1

    @Suppress("UNCHECKED_CAST")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_change_booking_date_propositions)

        val extraMap = intent.getSerializableExtra("extra-hashmap") as HashMap<String, Any>
        mBookingToChange = extraMap["extra-test"] as Booking2
        requestId = extraMap["extra-request-id"] as Int
        val propositions = extraMap["extra-propositions"] as List<CustomerResource>
        val dateSearch = extraMap["extra-date-search"] as Date
        val timeSearch = extraMap["extra-restriction-type"] as TimeRestrictionType

        // align propositions
        val capacity = mBookingToChange.requestedSeats
        val alreadyReserved = mBookingToChange.accessExtras.requestedAccessSeats
        // Seats still to place are the requested seats minus those already requested as access
        // seats, for example 3 requested with 1 access seat gives 2.
        val seatsNeeded = capacity - alreadyReserved
        // The sizes come from summing the options of the API client's current search model, not
        // from the booking.
        val sizes = AppUtils.sumSizes(ServiceLocator.getApiClient().searchModel.options)

        // display search datetime
        val datetimeLabel = findViewById<PUITextviewRideParams>(R.id.search_datetime)
        val dateTitle = DateFormatter.formatDay(dateSearch)
        val dateMessage = DateFormatter.formatTime(dateSearch)
        // The time restriction type supplies a string resource name, so the label reads as "day.
        // label time", for example the formatted day, the restriction wording and the hour.
        val appropriateTimeSearch = SnapshotCreator.getStringByName(this, timeSearch.resourceName)
        datetimeLabel.setText("$dateTitle. $appropriateTimeSearch $dateMessage")


        val departure = mBookingToChange.pickupNode
        val arrival = mBookingToChange.dropoffNode
        // display dep/arr
        val rideContainer = findViewById<ConstraintLayout>(R.id.block_change_booking_pickup_dropoff_info)
        val rideView = LayoutInflater.from(this).inflate(R.layout.view_pickup_dropoff_info, rideContainer, false)
        rideContainer.removeAllViews()
        rideContainer.addView(rideView)
        rideView.findViewById<PUIViewNodeName>(R.id.tv_pickup_name).setName(departure.name)
        rideView.findViewById<PUIViewNodeName>(R.id.tv_pickup_name).setNodeIcon(DrawableUtils.getDrawable(rideView.context, R.drawable.node_pickup)!!)
        rideView.findViewById<PUIViewNodeName>(R.id.tv_dropoff_name).setName(arrival.name)
        rideView.findViewById<PUIViewNodeName>(R.id.tv_dropoff_name).setNodeIcon(DrawableUtils.getDrawable(rideView.context, R.drawable.node_dropoff)!!)

        // populate propositions
        val container = findViewById<ConstraintLayout>(R.id.block_propositions)
        // The object is created only for its effect of filling the container, and nothing keeps a
        // reference to it. It receives the propositions, seatsNeeded, alreadyReserved and sizes.
        PropositionRequest(
            this, this, container, propositions,
            seatsNeeded, alreadyReserved, sizes, false, null
        )

    }

    override fun onCustomerSelected(correspondent: Customer2) {
        // not used
    }

    override fun onRideSelected(ride: Ride) {
        // The loading dialog is shown before the request and dismissed in both the success and the
        // error callback, so it never stays open after a response.
        val progress = DialogUtils.showLoadingDialog(this)
        val api = ServiceLocator.api
        val bookingId = mBookingToChange.bookingId
        val params = HashMap<String, Any>()
        // The server pairs the booking's reservation history entry with the chosen proposition
        // through these two parameters.
        params["reservation_history_id"] = requestId
        params["customer_proposition_id"] = ride.id
        // The path is the booking id followed by "/change-booking-validate".
        api.sendRequest(
            2,
            "$bookingId/change-booking-validate",
            params = params,
            callback = { progress.dismiss(); finish() },
            errorCallback = { _, _, _ -> progress.dismiss() }
        )
    }

    override fun onPropositionSelected(proposition: CustomerResource) {
        // not used
    }

    /** A ride picked in the propositions carousel is the new date of the booking. */
    override fun onPropositionSelected(proposition: Ride) = onRideSelected(proposition)

}
