// Stand-in for an obfuscated class that R8 put in kotlinx.coroutines' package, which no served
// package holds: here the success callback of a wallet screen's loading of the saved payment
// methods, and of the home map's loading of the territory's personal equipments; called members
// only.
package kotlinx.coroutines.sync

import android.content.DialogInterface
import android.widget.LinearLayout
import app.model.PaymentInfo
import app.model.PaymentMethods
import app.listeners.ActionHandler
import app.payment.modes.PaymentModesView
import app.api.ApiResponseHandler
import app.api.CodedErrorForwarder
import app.registry.ServiceLocator
import app.bookings.history.BookingListAdapter
import app.bookings.history.UpcomingRidesFragment
import app.bookings.history.showBookings
import app.model.Booking2
import app.trip.search.Item
import io.ralbetia.padamvx.bookingsearch.autocomplete.SearchAutocompleteActivity
import app.rideinfo.dialogs.ErrorHandler
import io.ralbetia.padamvx.rideinfo.upcomingride.UpcomingRideActivity
import util.AppUtils
import io.ralbetia.padamvx.R
import io.ralbetia.padamvx.wallet.credits.buy.CreditsShopPayActivity

/**
 * Closes the loading dialog in first. Kind 3 then shows the payment modes for a credit pack on the
 * CreditsShopPayActivity in target; kind 18 stores the personal equipments (the keys of the map
 * the home map's request collects) in the search model; kind 2 (the pass screen) needs nothing more.
 * Kind 6 shows the upcoming bookings (result, a List<Booking2>) in the UpcomingRidesFragment in target.
 * Kind 7 is the failure of the address search's geocoding (target the suggestion's callback): the
 * callback gets null, so no address is picked and the screen stays open.
 * Kind 9 is the confirm action of the ride screen's cancel confirmation (first is the booking code,
 * target the UpcomingRideActivity): it cancels the followed booking, as the cancel dialog does.
 * Kind 8 is the address search's choice of a suggestion (see there).
 */
class c_2(val first: Any?, val kind: Int, val target: Any?) : (Any?) -> Any? {
    override fun invoke(result: Any?): Any? {
        if (kind == 7) {
            @Suppress("UNCHECKED_CAST")
            (target as (Any?) -> Any?).invoke(null)
            return Unit
        }
        if (kind == 9) {
            val activity = target as UpcomingRideActivity
            val progress = AppUtils.showLoadingDialog(activity)
            val params = hashMapOf<String, Any>("reservation_id" to activity.mBooking.bookingId.toString())
            ServiceLocator.api.sendRequest(
                2, "cancel-reservation", null, params, false,
                ApiResponseHandler(ErrorHandler(progress, activity, 3), 0),
                CodedErrorForwarder(ErrorHandler(progress, activity, 4), 0)
            )
            return Unit
        }
        if (kind == 8) {
            // The address search's picked suggestion, complete (a stop, or an address once
            // geocoded; first is the SearchAutocompleteActivity): it becomes the departure, the
            // arrival or the favourite, and the screen closes. Null (no geocoding) keeps it open.
            (result as Item?)?.let { SearchAutocompleteActivity.handlePositionSelected(first as SearchAutocompleteActivity, it) }
            return Unit
        }
        (first as DialogInterface).dismiss()
        if (kind == 3) {
            val activity = target as CreditsShopPayActivity
            // The credits option, when offered, reports its errors on the pay screen.
            val errors = object : ActionHandler {
                override fun showError(str: String) {
                    AppUtils.showErrorDialog(activity, str, negativeText = activity.getString(R.string.ACTION_OK))
                }
            }
            activity.paymentMethodHolder = PaymentModesView(activity, activity.findViewById<LinearLayout>(R.id.block_payment_mode),
                result as PaymentMethods, activity, activity, errors)
        }
        if (kind == 6) {
            val fragment = target as UpcomingRidesFragment
            @Suppress("UNCHECKED_CAST")
            fragment.showBookings(BookingListAdapter(fragment.requireActivity(), fragment, result as List<Booking2>))
        }
        if (kind == 18) {
            @Suppress("UNCHECKED_CAST")
            ServiceLocator.getApiClient().searchModel.personalEquipments = (result as Map<*, *>).keys.toList() as List<PaymentInfo>
        }
        return Unit
    }
}
