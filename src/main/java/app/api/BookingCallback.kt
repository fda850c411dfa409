/*
 * A two-argument function object whose caseIndex picks one of five behaviours. Cases 0 and 1
 * collect request failures until every request has answered. Case 2 turns a search result into a
 * booking state and an extras value. Case 3 refreshes an upcoming ride screen and sends one
 * request per passenger. Any other index retries or reports a failed trip search. The four stored
 * fields are typed Any? and are cast inside invoke for the chosen case, so each construction must
 * pass values matching its case.
 */
package app.api

import androidx.appcompat.app.AlertDialog
import app.booking.BookingState
import app.format.DateFormatter
import app.model.ApiError
import app.model.Booking2
import app.model.Customer
import app.model.Passenger
import app.model.PaymentInfo
import app.model.RideRequest
import app.model.Step
import app.registry.ServiceLocator
import app.rideinfo.dialogs.ErrorHandler
import app.rideinfo.passengers.PassengerUpdateHandler
import app.territory.TerritoryManager
import app.trip.search.TripSearchPresenter
import app.trip.search.TripSearchRequest
import io.ralbetia.padamvx.navigation.deeplinks.DeeplinkDispatcher
import io.ralbetia.padamvx.rideinfo.upcomingride.UpcomingRideActivity
import java.io.Serializable
import java.util.Date
import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.Ref

/**
 * Two-argument callback shared by several call sites; [caseIndex] selects the behaviour.
 */
class BookingCallback : Lambda<Any?>, (Any?, Any?) -> Any? {
    /**
     * Indexes 0, 1, 2 and 3 have their own branches; every other value falls to the trip search
     * error branch.
     */
    @JvmField val caseIndex: Int
    @JvmField val context: Any?
    @JvmField val state: Any?
    @JvmField val source: Any?
    @JvmField val callback: Any?

    constructor(context: Any?, state: Any?, source: Serializable?, callback: Serializable?, caseIndex: Int) : super(2) {
        this.caseIndex = caseIndex; this.context = context; this.state = state; this.source = source; this.callback = callback
    }

    /**
     * Builds case 1 with a different field layout from the general constructor: the map goes in
     * state, the payment info in source and the request list in context.
     */
    constructor(errorsByRequest: HashMap<*, *>, paymentInfo: PaymentInfo, requests: ArrayList<*>, onComplete: (Any?) -> Any?) : super(2) {
        this.caseIndex = 1; this.state = errorsByRequest; this.source = paymentInfo; this.context = requests; this.callback = onComplete
    }

    @Suppress("UNCHECKED_CAST")
    override fun invoke(arg0: Any?, arg1: Any?): Any? {
        when (caseIndex) {
            0 -> {
                val message = arg0 as String
                val httpCode = (arg1 as Number).toInt()
                val successes = context as ArrayList<Boolean>
                // The size of this shared list is compared with the size of source below, so with
                // three requests the callback fires when the third entry arrives.
                successes.add(false)
                val errors = state as ArrayList<ApiError>
                errors.add(ApiError().apply { this.message = message; this.code = httpCode })
                // Report the last error once every request has answered
                if (successes.size == (source as List<*>).size) {
                    (callback as (Any?, Any?) -> Any?).invoke(errors.last().message, errors.last().code)
                }
            }
            1 -> {
                val message = arg0 as String
                val httpCode = (arg1 as Number).toInt()
                val error = ApiError().apply { this.message = message; this.code = httpCode }
                val errorsByRequest = state as HashMap<PaymentInfo, ApiError>
                // The map is keyed by payment info, so a repeated failure for the same source
                // replaces its entry and does not raise the count.
                errorsByRequest[source as PaymentInfo] = error
                // onComplete fires once the map holds at least as many entries as there are
                // requests; for example, two requests need two distinct keys.
                if (errorsByRequest.size >= (context as ArrayList<*>).size) {
                    (callback as (Any?) -> Any?).invoke(errorsByRequest)
                }
            }
            2 -> {
                val bookingInfo = arg0 as RideRequest
                val propositions = arg1 as List<*>
                val bookingState = BookingState()
                val propositionId = state as String
                val dispatcher = context as DeeplinkDispatcher
                // The proposition id is stored as a string and parsed with toInt, which throws
                // NumberFormatException on non-numeric text.
                val proposition = dispatcher.findProposition(propositionId.toInt(), propositions)
                bookingState.requests = DateFormatter.toPropositionList(TripSearchRequest(
                    proposition.pickupDate, propositions, emptyList(),
                    bookingInfo, null, true, proposition))
                bookingState.rideRequest = bookingInfo
                // The state is published on the shared api client before the extras are built and
                // handed on.
                ServiceLocator.getApiClient().searchModel = bookingState

                // The result is stored in the caller's reference and also passed to the optional
                // callback, which is skipped when null.
                val injectedUri = dispatcher.buildExtras("extra-proposition",
                    dispatcher.findProposition(propositionId.toInt(), propositions))
                (source as Ref.ObjectRef<Any?>).element = injectedUri
                (callback as ((Any?) -> Any?)?)?.invoke(injectedUri)
            }
            3 -> {
                val booking = arg0 as Booking2
                arg1 as String
                val activity = context as UpcomingRideActivity
                // Bike extras are copied from the old booking so they survive its replacement by
                // the incoming one.
                booking.bikeExtras = activity.mBooking.bikeExtras
                activity.mBooking = booking
                val bottomSheet = activity.upcomingRideBottomSheet
                // The !! throws if the bottom sheet has no booking.
                val sheetBooking = bottomSheet.booking!!
                sheetBooking.details = booking.details
                val tagView = bottomSheet.infoHolder().mBookingInfoTagView
                (tagView.tags as ArrayList<*>).clear()
                // The tag list is cleared first so that binding starts from an empty list.
                tagView.bind(booking)

                val passengers = source as List<Passenger>
                val dialog = state as AlertDialog
                val steps = callback as List<Step>
                // With no passengers, no request is sent and the update finishes at once.
                if (passengers.isEmpty()) {
                    activity.finishPassengersUpdate(dialog, steps)
                } else {
                    val apiClient = ServiceLocator.api
                    val bookingId = activity.mBooking.id
                    val onFinished = PassengerUpdateHandler(activity, dialog, steps)
                    val errorHandler = ErrorHandler(dialog, activity, 2)
                    // Both lists, the passengers list and the handlers are shared by every request
                    // created in the loop below.
                    val successes = ArrayList<Any?>()
                    val failures = ArrayList<Any?>()
                    for (passenger in passengers) {
                        // The profile is read and cast to Customer for each passenger; the cast
                        // throws ClassCastException if the profile has another type.
                        val customer = ServiceLocator.profileHolder as Customer
                        apiClient.sendRequest(
                            5,
                            String.format("customers/%s/bookings/%s/passengers/%s/", customer.id, bookingId, passenger.id),
                            callback = SnapshotCreator(successes, passengers, failures, onFinished, errorHandler, 2),
                            errorCallback = MenuItemClickListener(successes, failures, passengers, errorHandler, 2))
                    }
                }
            }
            else -> {
                val errorBody = arg0 as String
                val httpStatusCode = (arg1 as Number).toInt()
                // When fixed lines are enabled, the error body and status are passed to
                // searchTrips together with an empty list; otherwise they go to onSearchError.
                if (TerritoryManager.current.booking.fixedLines.enabled) {
                    (context as TripSearchPresenter)
                        .searchTrips((state as Date), ArrayList<Any?>(), null, null,
                            (source as (String?) -> Unit), (callback as (String, Int) -> Unit),
                            errorBody, httpStatusCode)
                } else {
                    (context as TripSearchPresenter).onSearchError(errorBody, httpStatusCode,
                        (callback as (String, Int) -> Unit))
                }
            }
        }
        // Every branch ends here and returns Unit.
        return Unit
    }
}
