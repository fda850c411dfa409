/*
 * Dispatches clicks in the home map search card's actions block, using the action code to choose
 * one of seven behaviours. Each branch first reports the click to analytics when a tracker is
 * registered. Codes 0, 1 and 4 open the personal items, passengers and date/time menus. Codes 3
 * and the default read a search text view and open the search screen, and code 5 swaps departure
 * and destination. Code 2 runs the ride search: it checks the client state, rewrites seat counts
 * in the shared search model, builds one parameter map from it and sends "get-rides-multinode"
 * requests, one per date in multi-date mode and one otherwise, reporting to SearchPopupCallback or
 * SearchErrorCallback.
 */
package app.dispatch

import io.ralbetia.padamvx.R
import android.app.Activity
import android.view.View
import app.analytics.AnalyticsTracker
import app.api.BookingCallback
import app.api.ErrorCallbackAdapter
import app.api.JsonResponseHandler
import app.api.ApiClient as RequestClient
import app.booking.ui.CompositeHandler
import app.layout.ActionLambda
import app.format.DateFormatter
import app.home.map.HomeMapFragment
import app.ui.card.ActionsBlockView
import app.screen.MenuLabels
import app.model.Node
import app.model.SeatCategory as PersonalEquipment
import app.model.PaymentInfo as SeatCategory
import app.registry.ServiceLocator
import app.search.error.SearchErrorCallback
import app.trip.search.RidesSuccessHandler
import app.trip.search.Item as SearchPoint
import app.trip.search.SearchState
import app.trip.search.TimeRestrictionType
import app.util.AppUtils
import app.util2.AppUtils as AppUtils2
import io.ralbetia.ralbetia_android_design_system_module.puitextview.PUITextviewSearchType
import org.json.JSONException
import org.json.JSONObject
import java.util.Date

/**
 * The owner must give a HomeMapFragment as fragment and an Activity as activity for the branches
 * that cast them.
 */
class SearchClickListener(val owner: ActionsBlockView, val action: Int) : View.OnClickListener {

    override fun onClick(view: View) {
        val owner = this.owner
        when (this.action) {
            0 -> {
                val tracker = ServiceLocator.analytics
                if (tracker != null) {
                    // R.string.PERSONAL_ITEMS
                    val label = (owner.activity as Activity).getString(2131886568)
                    AnalyticsTracker.track(tracker, owner.screenName as String, label)
                }
                val fragment = owner.fragment as HomeMapFragment
                AppUtils.navigateFragmentToNode(fragment, MenuLabels.PERSONAL_ITEMS, null)
            }
            1 -> {
                val tracker = ServiceLocator.analytics
                if (tracker != null) {
                    val label = AppUtils2.getTagString(view)
                    AnalyticsTracker.track(tracker, owner.screenName as String, label)
                }
                val fragment = owner.fragment as HomeMapFragment
                AppUtils.navigateFragmentToNode(fragment, MenuLabels.PASSENGERS, null)
            }
            2 -> {
                val tracker = ServiceLocator.analytics
                if (tracker != null) {
                    val label = AppUtils2.getTagString(view)
                    AnalyticsTracker.track(tracker, owner.screenName as String, label)
                }
                // The loading dialog is given to both callbacks so that whichever one runs can
                // close it.
                val dialog = AppUtils.showLoadingDialog(owner.activity as Activity)
                val apiClient = ServiceLocator.getApiClient()
                // Action 1 selects the branch of SearchPopupCallback that dismisses the dialog and
                // shows the results.
                val onSuccess = SearchPopupCallback(dialog, owner, 1)
                val onError = SearchErrorCallback(owner, 2, dialog)
                val state = apiClient.state
                // A search is only allowed once parameters are set or propositions exist. In any
                // other state the error callback gets the message and code 3333, and no request is
                // built.
                if (state != SearchState.PARAMETERS_SET && state != SearchState.PROPOSITIONS) {
                    onError.invoke("Missing data to make search request", 3333)
                } else {
                    // Requests from an earlier search are dropped. SearchPopupCallback later reads
                    // the first entry of this list.
                    apiClient.searchModel.requests = emptyList()
                    val seatModel = apiClient.searchModel
                    // Requested seats are the plain seat count plus access seats. For example, 2
                    // seats and 1 access seat give 3. The access seats are also sent on their own
                    // under extras_access.
                    seatModel.requestedSeats = seatModel.seatCount()
                    val accessSeatCount = apiClient.searchModel.accessSeatCount()
                    apiClient.searchModel.requestedSeats += accessSeatCount

                    // number of requested seats per equipment, summed over all seat categories
                    val equipmentCounts = HashMap<PersonalEquipment, Int>()
                    // For example, category A with count 2 and items [bike], and category B with
                    // count 1 and items [bike, stroller], give bike 3 and stroller 1.
                    for (category in apiClient.searchModel.personalEquipments as List<SeatCategory>) {
                        for (equipment in category.items as List<PersonalEquipment>) {
                            // A missing entry is set to 0 first, so the non-null assertion on the
                            // next read cannot fail.
                            if (equipmentCounts[equipment] == null) {
                                equipmentCounts[equipment] = 0
                            }
                            val current = equipmentCounts[equipment]!!
                            equipmentCounts[equipment] = current + category.count
                        }
                    }

                    val multiDate = apiClient.searchModel.isMultiDate()
                    val clientReference = apiClient.clientRef
                    if (multiDate) {
                        // The client is held by reference. If get returns null, this branch sends
                        // nothing and calls no callback.
                        val client = clientReference.get() as RequestClient?
                        if (client != null) {
                            val requestedSeats = apiClient.searchModel.requestedSeats
                            val accessSeats = apiClient.searchModel.accessSeatCount()
                            val dates = apiClient.searchModel.dates as List<Date>
                            val timeRestrictionType = apiClient.searchModel.timeRestrictionType as TimeRestrictionType
                            val departure = (apiClient.searchModel.departure as SearchPoint?)?.location
                            val departureNodeId = (apiClient.searchModel.departure as SearchPoint?)?.nodeId()
                            val destination = (apiClient.searchModel.destination as SearchPoint?)?.location
                            val destinationNodeId = (apiClient.searchModel.destination as SearchPoint?)?.nodeId()
                            // One ActionLambda holding the client, error and success callbacks is
                            // shared by every per-date handler.
                            val ridesCallback = ActionLambda(apiClient, onError, onSuccess, 17)

                            val params = HashMap<String, Any>()
                            // Here the seat total goes into the map as a string. The single-date
                            // branch stores it as an Int.
                            params["requested_seats"] = requestedSeats.toString()
                            for ((equipment, count) in equipmentCounts) {
                                val extras = JSONObject()
                                // Each equipment gets its own JSON object. For example,
                                // categoryName "bike" with count 3 becomes extras_bike =
                                // {"requested_bike_seats": 3}.
                                AppUtils2.putJson(extras, "requested_${equipment.categoryName}_seats", count)
                                params["extras_" + equipment.categoryName] = extras
                            }
                            params["time_restriction_type"] = timeRestrictionType.toString()
                            // A position object is added only when the stop has a location. A stop
                            // that is a Node also adds its id below, so both keys can be sent.
                            if (departure != null) {
                                val position = JSONObject()
                                AppUtils2.putJson(position, "address", departure.address)
                                AppUtils2.putJson(position, "google_place_id", departure.placeId)
                                AppUtils2.putJson(position, "latitude", departure.latitude)
                                AppUtils2.putJson(position, "longitude", departure.longitude)
                                params["departure_position"] = position
                            }
                            if (departureNodeId != null) {
                                params["departure_position_node_id"] = departureNodeId.toInt()
                            }
                            if (destination != null) {
                                val position = JSONObject()
                                AppUtils2.putJson(position, "address", destination.address)
                                AppUtils2.putJson(position, "google_place_id", destination.placeId)
                                AppUtils2.putJson(position, "latitude", destination.latitude)
                                AppUtils2.putJson(position, "longitude", destination.longitude)
                                params["destination_position"] = position
                            }
                            if (destinationNodeId != null) {
                                params["destination_position_node_id"] = destinationNodeId.toInt()
                            }
                            val accessExtras = JSONObject()
                            // If put fails, the stack trace is printed and extras_access is still
                            // sent as an empty object.
                            try {
                                accessExtras.put("requested_access_seats", accessSeats)
                            } catch (e: JSONException) {
                                e.printStackTrace()
                            }
                            params["extras_access"] = accessExtras

                            // one request per selected date, all collecting into the same result map
                            val results = HashMap<Date, Any>()
                            // The same params map is reused for every date and only "datetime" is
                            // replaced, so all requests share every other key. Each request gets
                            // its own pair of CompositeHandlers with that date and the full date
                            // list.
                            for (date in dates) {
                                params["datetime"] = DateFormatter.formatDate(date)
                                client.sendRequest(
                                    2, "get-rides-multinode", null, params, false,
                                    CompositeHandler(results, date, dates, ridesCallback, 2),
                                    CompositeHandler(results, date, dates, ridesCallback, 1)
                                )
                            }
                        }
                    } else {
                        val dateModel = apiClient.searchModel
                        val date: Date
                        // Mode 2 searches from the current time. Otherwise the first chosen date
                        // is used, and first throws NoSuchElementException if dates is empty.
                        if (dateModel.mode == 2) {
                            date = Date()
                        } else {
                            date = (dateModel.dates as List<*>).first() as Date
                        }
                        val client = clientReference.get() as RequestClient?
                        if (client != null) {
                            val requestedSeats = apiClient.searchModel.requestedSeats
                            val accessSeats = apiClient.searchModel.accessSeatCount()
                            val timeRestrictionType = apiClient.searchModel.timeRestrictionType as TimeRestrictionType
                            val departure = (apiClient.searchModel.departure as SearchPoint?)?.location
                            val departureNodeId = (apiClient.searchModel.departure as SearchPoint?)?.nodeId()
                            val destination = (apiClient.searchModel.destination as SearchPoint?)?.location
                            val destinationNodeId = (apiClient.searchModel.destination as SearchPoint?)?.nodeId()
                            // Both handlers receive the search date together with the same success
                            // and error callbacks.
                            val successHandler = RidesSuccessHandler(apiClient, date, onSuccess, onError)
                            val errorHandler = BookingCallback(apiClient, date, onSuccess, onError, 4)

                            val params = HashMap<String, Any>()
                            params["requested_seats"] = requestedSeats
                            for ((equipment, count) in equipmentCounts) {
                                val extras = JSONObject()
                                AppUtils2.putJson(extras, "requested_${equipment.categoryName}_seats", count)
                                params["extras_" + equipment.categoryName] = extras
                            }
                            params["datetime"] = DateFormatter.formatDate(date)
                            params["time_restriction_type"] = timeRestrictionType.toString()
                            if (departure != null) {
                                val position = JSONObject()
                                AppUtils2.putJson(position, "address", departure.address)
                                AppUtils2.putJson(position, "google_place_id", departure.placeId)
                                AppUtils2.putJson(position, "latitude", departure.latitude)
                                AppUtils2.putJson(position, "longitude", departure.longitude)
                                params["departure_position"] = position
                            }
                            if (departureNodeId != null) {
                                params["departure_position_node_id"] = departureNodeId.toInt()
                            }
                            if (destination != null) {
                                val position = JSONObject()
                                AppUtils2.putJson(position, "address", destination.address)
                                AppUtils2.putJson(position, "google_place_id", destination.placeId)
                                AppUtils2.putJson(position, "latitude", destination.latitude)
                                AppUtils2.putJson(position, "longitude", destination.longitude)
                                params["destination_position"] = position
                            }
                            if (destinationNodeId != null) {
                                params["destination_position_node_id"] = destinationNodeId.toInt()
                            }
                            val accessExtras = JSONObject()
                            try {
                                accessExtras.put("requested_access_seats", accessSeats)
                            } catch (e: JSONException) {
                                e.printStackTrace()
                            }
                            params["extras_access"] = accessExtras
                            // The single request wraps the success handler in a
                            // JsonResponseHandler and the BookingCallback in an
                            // ErrorCallbackAdapter.
                            client.sendRequest(
                                2, "get-rides-multinode", null, params, false,
                                JsonResponseHandler(successHandler, 1),
                                ErrorCallbackAdapter(errorHandler as (Any?, Any?) -> Unit, 1)
                            )
                        }
                    }
                }
            }
            3 -> {
                val tracker = ServiceLocator.analytics
                if (tracker != null) {
                    val label = AppUtils2.getTagString(view)
                    AnalyticsTracker.track(tracker, owner.screenName as String, label)
                }
                // The text currently in this search field is passed to the search screen with flag
                // true. The default branch reads a different field and passes false.
                val text = (owner.rootView as View)
                    .findViewById<PUITextviewSearchType>(2131297878).text.toString()
                (owner.fragment as HomeMapFragment).navigateToSearch(text, true)
            }
            4 -> {
                val tracker = ServiceLocator.analytics
                if (tracker != null) {
                    val label = AppUtils2.getTagString(view)
                    AnalyticsTracker.track(tracker, owner.screenName as String, label)
                }
                val fragment = owner.fragment as HomeMapFragment
                AppUtils.navigateFragmentToNode(fragment, MenuLabels.DATE_TIME, null)
            }
            5 -> {
                val tracker = ServiceLocator.analytics
                if (tracker != null) {
                    val label = AppUtils2.getTagString(view)
                    AnalyticsTracker.track(tracker, owner.screenName as String, label)
                }
                // swap departure and destination
                val apiClient = ServiceLocator.getApiClient()
                val model = apiClient.searchModel
                // The departure is kept in a local first because the next line overwrites it.
                // Either stop may be null and moves across unchanged.
                val departure = model.departure as SearchPoint?
                model.departure = model.destination as SearchPoint?
                model.destination = departure
                // The view is refreshed only after both fields are updated, so it never shows the
                // same stop on both sides.
                apiClient.notifyView()
            }
            else -> {
                val tracker = ServiceLocator.analytics
                if (tracker != null) {
                    val label = AppUtils2.getTagString(view)
                    AnalyticsTracker.track(tracker, owner.screenName as String, label)
                }
                val text = (owner.rootView as View)
                    .findViewById<PUITextviewSearchType>(2131297879).text.toString()
                (owner.fragment as HomeMapFragment).navigateToSearch(text, false)
            }
        }
    }
}

/** A stop's id; null for an address, which has no node. */
private fun SearchPoint.nodeId(): Int? = (this as? Node)?.id
