/*
 * Handles button presses on the booking cancellation dialogs of UpcomingRideActivity, with kind
 * choosing the behaviour. Kinds 0 and 1 come from the string constructor and log a confirm or
 * cancel action to analytics. Kind 0 also posts a cancel-reservation request, and its success path
 * goes to ErrorHandler kind 3, which then loads cancellation reasons. The booking constructor
 * fixes kind 2, which reads the chosen reason and an optional review from a CancelBookingView and
 * calls cancelReservation. Each network path first shows a loading dialog and hands it to
 * callbacks that close it.
 */
package app.rideinfo.dialogs

import android.content.DialogInterface
import android.view.View
import android.widget.Spinner
import app.api.ApiResponseHandler
import app.api.CodedErrorForwarder
import ridecancel.CancellationView as CancelBookingView
import app.util.AppUtils as DialogUtils
import app.registry.ServiceLocator
import app.views.BookingState
import com.google.android.material.textfield.TextInputEditText
import app.model.Booking2
import io.ralbetia.padamvx.R
import io.ralbetia.padamvx.rideinfo.upcomingride.UpcomingRideActivity

class BookingDialogClickListener : DialogInterface.OnClickListener {
    private val kind: Int
    private val activity: UpcomingRideActivity
    /**
     * first and second hold either the booking and cancel view (kind 2) or the analytics view name
     * and type name (other kinds). onClick casts them back according to kind, so the kind must
     * match the constructor that was used.
     */
    private val first: Any
    private val second: Any

    constructor(activity: UpcomingRideActivity, booking: Booking2, cancelBookingView: CancelBookingView) {
        kind = 2
        this.activity = activity
        first = booking
        second = cancelBookingView
    }

    constructor(viewName: String, activity: UpcomingRideActivity, typeName: String, kind: Int) {
        this.kind = kind
        first = viewName
        this.activity = activity
        second = typeName
    }

    override fun onClick(di: DialogInterface, i: Int) {
        val activity = activity
        when (kind) {
            0 -> {
                val viewName = first as String
                val typeName = second as String
                val tracker = ServiceLocator.analytics
                tracker?.track(viewName, 4, mapOf("Action" to activity.getString(R.string.CONFIRM), "Type" to typeName))
                val progress = DialogUtils.showLoadingDialog(activity)
                val api = ServiceLocator.api
                val bookingId = activity.mBooking.bookingId
                // Success is routed to ErrorHandler kind 3, which expects a Booking2 and fetches
                // cancellation reasons. Failure goes to kind 4, which falls to the default branch:
                // it dismisses the loading dialog and builds an OK error dialog from the message.
                val forwarder = ErrorHandler(progress, activity, 3)
                val handler = ErrorHandler(progress, activity, 4)
                val params = HashMap<String, Any>()
                params["reservation_id"] = bookingId.toString()
                api.sendRequest(
                    2, "cancel-reservation", null, params, false,
                    ApiResponseHandler(forwarder, 0),
                    CodedErrorForwarder(handler, 0)
                )
            }
            1 -> {
                val viewName = first as String
                val typeName = second as String
                val tracker = ServiceLocator.analytics
                tracker?.track(viewName, 4, mapOf("Action" to activity.getString(R.string.CANCEL), "Type" to typeName))
            }
            else -> {
                val booking = first as Booking2
                val cancelBookingView = second as CancelBookingView
                val bookingId = booking.bookingId
                val spinner = (cancelBookingView.view as View).findViewById<Spinner>(R.id.cancel_booking_spinner)
                // The spinner position indexes straight into reasons, so the spinner must list the
                // reasons in the same order; for example, position 2 picks reasons[2].
                val reason = (cancelBookingView.reasons as List<String>)[spinner.selectedItemPosition]
                // The review is optional: with no state, or with an empty text field, textReview
                // stays null and is passed to cancelReservation as null.
                val views = cancelBookingView.state as BookingState?
                var textReview: String? = null
                if (views != null) {
                    val contentView = views.getContentView() as View
                    val raw = (contentView.findViewById<TextInputEditText>(R.id.text_review)).text.toString()
                    if (raw.isNotEmpty()) {
                        textReview = raw
                    }
                }
                val progress = DialogUtils.showLoadingDialog(activity)
                val api = ServiceLocator.api
                // On success, PassengersHandler kind 3 dismisses the loading dialog, shows the
                // returned message as a short toast and finishes the activity. ErrorHandler kind 9
                // dismisses the dialog and builds an error dialog.
                val onSuccess = PassengersHandler(progress, activity, 3)
                api.cancelReservation(bookingId, reason, textReview, onSuccess, ErrorHandler(progress, activity, 9))
            }
        }
    }
}
