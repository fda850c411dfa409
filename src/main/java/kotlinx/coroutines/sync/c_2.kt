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
import android.content.SharedPreferences
import app.booking.ui2.RideUtil
import app.model.Node
import app.trip.search.NodeType
import org.json.JSONArray
import org.json.JSONObject
import io.ralbetia.padamvx.bookingsearch.autocomplete.SearchAutocompleteActivity
import app.rideinfo.dialogs.ErrorHandler
import io.ralbetia.padamvx.rideinfo.upcomingride.UpcomingRideActivity
import app.util.AppUtils
import io.ralbetia.padamvx.R
import io.ralbetia.padamvx.wallet.credits.buy.CreditsShopPayActivity

/**
 * Closes the loading dialog in first. Kind 3 then shows the payment modes for a credit pack on the
 * CreditsShopPayActivity in target; kind 18 stores the personal equipments (the keys of the map
 * the home map's request collects) in the search model, then loads the passenger profiles; kind 2
 * (the pass screen) needs nothing more.
 * Kind 6 shows the upcoming bookings (result, a List<Booking2>) in the UpcomingRidesFragment in target.
 * Kind 7 is the failure of the address search's geocoding (target the suggestion's callback): the
 * callback gets null, so no address is picked and the screen stays open.
 * Kind 11 is the success of the password reset (first the user session): the answer's message goes on
 * to the screen's callback in target.
 * Kind 9 is the confirm action of the ride screen's cancel confirmation (first is the booking code,
 * target the UpcomingRideActivity): it cancels the followed booking, as the cancel dialog does.
 * Kind 10 is the scan of a boarding code on the ride screen (first): target reports boarding.
 * Kind 8 is the address search's choice of a suggestion (see there); it is remembered in the
 * search history.
 * Kind 12 is the success of a profile update (first the user session): the saved customer is the
 * session's profile while a session exists, then goes on to target.
 */
class c_2(val first: Any?, val kind: Int, val target: Any?) : (Any?) -> Any? {
    /**
     * Puts a picked place first in the address search's history ("history_suggestions", read back
     * by SuggestionAdapter.loadHistory), in place of an entry of the same name; ten are kept.
     */
    private fun rememberSuggestion(item: Item) {
        val preferences = RideUtil.storage().preferences as SharedPreferences
        val entry = if (item is Node) JSONObject(item.json.toString()).put("position_type", NodeType.NODE.name)
        else JSONObject().put("position_type", NodeType.GOOGLE.name).put("address", item.place().address)
            .put("latitude", item.place().latitude).put("longitude", item.place().longitude)
            .put("place_id", item.place().placeId ?: JSONObject.NULL)
        val history = JSONArray().put(entry)
        val saved = runCatching { JSONArray(preferences.getString("history_suggestions", null) ?: "[]") }.getOrDefault(JSONArray())
        for (i in 0 until saved.length()) {
            val old = saved.optJSONObject(i) ?: continue
            val oldName = if (old.optString("position_type") == NodeType.NODE.name) old.optString("name") else old.optString("address")
            if (oldName != (if (item is Node) item.name else item.place().address) && history.length() < 10) history.put(old)
        }
        preferences.edit().putString("history_suggestions", history.toString()).apply()
    }

    override fun invoke(result: Any?): Any? {
        if (kind == 7) {
            @Suppress("UNCHECKED_CAST")
            (target as (Any?) -> Any?).invoke(null)
            return Unit
        }
        if (kind == 10) {
            // A boarding code was read (result is its JSON, with the bus_id): boarding is reported.
            @Suppress("UNCHECKED_CAST")
            (target as () -> Any?).invoke()
            return Unit
        }
        if (kind == 12) {
            if ((first as app.trip.search.SessionManager).viewRef.get() != null) ServiceLocator.profileHolder = result as app.model.Customer
            @Suppress("UNCHECKED_CAST")
            return (target as (Any?) -> Any?).invoke(result)
        }
        if (kind == 11) {
            @Suppress("UNCHECKED_CAST")
            return (target as (Any?) -> Any?).invoke(result)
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
            // arrival or the favourite, and the screen closes. Null (no geocoding) keeps it open. A
            // place (not the user's current location) goes first in the search history.
            (result as Item?)?.let {
                if (it.type != NodeType.GEOLOCATION) rememberSuggestion(it)
                SearchAutocompleteActivity.handlePositionSelected(first as SearchAutocompleteActivity, it)
            }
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
            if (fragment.isAdded && fragment.view != null) {
                @Suppress("UNCHECKED_CAST")
                fragment.showBookings(BookingListAdapter(fragment.requireActivity(), fragment, result as List<Booking2>))
            }
        }
        if (kind == 18) {
            @Suppress("UNCHECKED_CAST")
            ServiceLocator.getApiClient().searchModel.personalEquipments = (result as Map<*, *>).keys.toList() as List<PaymentInfo>
            // Then the territory's passenger profiles, whose enabled ones are the search's
            // passengers (the seats screen's rows; the lowest type starts at one seat).
            ServiceLocator.api.getPassengerProfiles(app.territory.TerritoryManager.current.id, { profiles ->
                @Suppress("UNCHECKED_CAST")
                ServiceLocator.getApiClient().searchModel.passengers = (profiles as List<app.model.Config>).filter { it.enabled }
            }, { _, _ -> })
        }
        return Unit
    }
}
