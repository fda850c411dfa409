/*
 * Click handler for the extra-seats bottom sheet built by PassengersHandler kind 1: kind 0 is the
 * confirm button, and any other kind is the cancel button, which hides the sheet. On confirm, it
 * compares each segment's order with the number of passengers already holding that profile. From
 * this it works out which profiles need seats added and which passengers must be removed. It then
 * posts a change-booking-seats request, unless nothing changed or no seat is selected. After
 * either kind, the click is logged to analytics.
 */
package app.rideinfo.dialogs

import android.view.View
import app.api.ApiResponseHandler
import app.api.BookingCallback
import app.api.CodedErrorForwarder
import app.callback.ExtraSeatsView
import app.util.AppUtils as DialogUtils
import app.registry.ServiceLocator
import app.util.AppUtils
import app.model.Booking2
import app.model.Passenger
import io.ralbetia.padamvx.R
import io.ralbetia.padamvx.rideinfo.upcomingride.UpcomingRideActivity
import org.json.JSONException
import org.json.JSONObject

class ExtraSeatsClickListener(
    private val activity: UpcomingRideActivity,
    private val extraSeatsView: ExtraSeatsView,
    private val kind: Int
) : View.OnClickListener {

    override fun onClick(view: View) {
        val extraSeatsView = extraSeatsView
        when (kind) {
            0 -> {
                val activity = activity
                val segments = extraSeatsView.getSegments()
                val validation = extraSeatsView.getValidation()
                // A segment counts as changed when its order differs from the number of validation
                // passengers whose profileId equals its mode; for example, order 2 with one
                // matching passenger is a change.
                val changed = segments.any { cfg ->
                    val count = validation.count { it.profileId == cfg.mode }
                    cfg.order != count
                }
                val booking: Booking2 = activity.mBooking
                val originalAccess =
                    booking.accessExtras.requestedAccessSeats
                val currentAccess = extraSeatsView.accessSeats()
                // The booking's requested access seats are compared as well, so changing only the
                // access seats still counts as a change.
                val hasChanged = changed || originalAccess != currentAccess
                // The selection is empty only when the standard and access counts are both zero.
                val hasSelected = !(extraSeatsView.standardSeats() == 0 && extraSeatsView.accessSeats() == 0)
                val segments2 = extraSeatsView.getSegments()
                val validation2 = extraSeatsView.getValidation()
                // Additions: a segment that wants more seats than it has yields a Config with the
                // same mode and its order set to the shortfall. For example, order 3 against 1
                // passenger gives order 2, and segments with no shortfall produce nothing.
                val deltas = segments2.mapNotNull { cfg ->
                    val count = validation2.count { it.profileId == cfg.mode }
                    val diff = cfg.order - count
                    if (diff > 0) {
                        val copy = app.model.Config(mode = cfg.mode)
                        copy.order = diff
                        copy
                    } else null
                }
                // Mode 6 entries are left out of the additions handed to BookingCallback, and
                // profileId 6 is likewise filtered from the removals below.
                val deltasNoAccess = deltas.filter { cfg -> cfg.mode != 6 }
                val removals = ArrayList<Passenger>()
                val segments4 = extraSeatsView.getSegments()
                val validation4 = extraSeatsView.getValidation()
                // Removals: when more passengers hold a profile than its segment orders, the first
                // surplus passengers in validation order are taken. For example, order 1 against 3
                // passengers removes the first 2. The i < matches.size check keeps the index in
                // range.
                for (cfg in segments4) {
                    val count = validation4.count { it.profileId == cfg.mode }
                    val diff = count - cfg.order
                    if (diff > 0) {
                        val matches = validation4.filter { s -> s.profileId == cfg.mode }
                        val slice = ArrayList<Passenger>()
                        for (i in 0 until diff) {
                            if (i < matches.size) {
                                slice.add(matches[i])
                            }
                        }
                        removals.addAll(slice)
                    }
                }
                val removalsNoAccess = removals.filter { s -> s.profileId != 6 }
                val std = extraSeatsView.standardSeats()
                val acc = extraSeatsView.accessSeats()
                // The unchanged check runs first, so an unchanged selection of zero seats reports
                // error_segment_setting rather than error_empty_changes.
                if (!hasChanged) {
                    // no changes
                    val title = activity.getString(R.string.error_segment_setting)
                    val button = activity.getString(R.string.ACTION_OK)
                    DialogUtils.showErrorDialog(activity, title, null, button, null, null)
                } else if (!hasSelected) {
                    // no seats selected
                    val title = activity.getString(R.string.error_empty_changes)
                    val button = activity.getString(R.string.ACTION_OK)
                    DialogUtils.showErrorDialog(activity, title, null, button, null, null)
                } else {
                    val progress = DialogUtils.showLoadingDialog(activity)
                    progress.show()
                    val api = ServiceLocator.api
                    val bookingId = activity.mBooking.bookingId
                    // A failed request reaches ErrorHandler kind 1, which hides the loading dialog
                    // and shows an OK error dialog.
                    var errorCb = ErrorHandler(progress, activity, 1)
                    var successCb = BookingCallback(activity, progress, ArrayList(removalsNoAccess), ArrayList(deltasNoAccess), 3)
                    val endpoint = "$bookingId/change-booking-seats"
                    val params = HashMap<String, Any>()
                    // Zero counts are left out of the request. Standard seats are sent as a plain
                    // number, and access seats are wrapped in an extras_access JSON object.
                    if (std > 0) params["requested_standard_seats"] = std
                    if (acc > 0) {
                        val extras = JSONObject()
                        try {
                            extras.put("requested_access_seats", acc)
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                        params["extras_access"] = extras
                    }
                    api.sendRequest(2, endpoint, null, params, false,
                           ApiResponseHandler(successCb, 2)
                        ,CodedErrorForwarder(errorCb, 3))
                }
            }
            else -> {
                val activity = activity
                val dialog = activity.bottomSheetDialog
                dialog?.hide()
            }
        }
        // Analytics runs after either branch, even when a validation error dialog was shown. It
        // tracks the clicked view's tag string under the sheet's analytics key and is skipped when
        // no tracker is registered.
        run {
            val tr = ServiceLocator.analytics
            if (tr != null) {
                val s = DialogUtils.getTagString(view)
                tr.track(extraSeatsView.getAnalyticsKey(), s)
            }
        }
    }
}
