/*
 * Wraps the app's backend calls: each public method packs its arguments into a HashMap of query
 * parameters or body fields and hands them to sendRequest or sendGetRequest, together with a
 * callback wrapper that carries an integer kind. sendRequest has the RequestBuilder build the URL
 * from a function name. sendGetRequest builds the URL itself from the server URL, the parameters
 * and the current territory. The wrappers (ResponseHandler, ApiResponseHandler, Notifications,
 * ActionType, Billing) take the caller's lambda plus a kind that selects how the answer or error
 * is converted. requestPassengerProfiles and validateBookings send several requests whose answers
 * meet in shared lists and maps.
 */
package app.api

import L3.RequestBuilder
import N5.HttpClient
import app.settings2.LoginType
import app.callback.ResponseHandler
import app.layout.HashUtils
import app.model.Booking2
import app.model.Config
import app.model.Customer
import app.model.PaymentInfo
import app.model.Ride
import app.registry.ServiceLocator
import app.territory.TerritoryManager
import app.util2.AppUtils
import org.json.JSONArray
import org.json.JSONObject
import payment.PaymentCategory
import payment.PaymentParams

/**
 * Its only state is client, and every request goes through that client's builder.
 */
class ApiClient {
    /**
     * Must be assigned before the first request, because both senders read it at once; reading it
     * earlier throws UninitializedPropertyAccessException.
     */
    lateinit var client: HttpClient

    /**
     * The RequestBuilder builds the URL from functionName, params and z, and body is passed
     * separately. The success lambda goes through ResponseHandler kind 1 and the three-argument
     * error lambda through Notifications kind 0.
     */
    fun sendRequest(
            callType: Int,
            functionName: String,
            params: HashMap<String, *>? = null,
            body: HashMap<String, *>? = null,
            z: Boolean = true,
            callback: (Any?) -> Any?,
            errorCallback: (Any?, Any?, Any?) -> Any?,
    ) {
        // ServiceLocator.ensureInitialized runs before client is touched, both here and in
        // sendGetRequest.
        ServiceLocator.ensureInitialized()
        val requestBuilder: RequestBuilder = client.getBuilder()
        val errorHandler = Notifications(errorCallback, 0)
        // z only reaches buildUrl; the flag given to the builder's sendRequest is fixed to true
        // for every call made here.
        val z1 = z
        val z2 = true
        requestBuilder.sendRequest(
                callType,
                requestBuilder.buildUrl(functionName, params, z1),
                body,
                z2,
                null,
                ResponseHandler(callback, 1),
                errorHandler
        )
    }

    /**
     * Builds the URL by hand in this order: server URL, /api/ plus functionName, a question mark,
     * one &key=value pair per parameter, then the territory. Example: functionName
     * operators/7/passengerprofiles/, params {a=1} and territory 4 give
     * serverUrl/api/operators/7/passengerprofiles/?&a=1&territory=4.
     */
    fun sendGetRequest(
        callType: Int,
        functionName: String,
        params: HashMap<String, *>? = null,
        body: HashMap<String, *>? = null,
        callback: (Any?) -> Any?,
        errorCallback: (Any?, Any?, Any?) -> Any?,
    ) {
        ServiceLocator.ensureInitialized()
        val requestBuilder: RequestBuilder = client.getBuilder()
        // The cast requires the builder's client to be an HttpClient; any other type throws
        // ClassCastException.
        val http = requestBuilder.client as HttpClient
        // Replacing the placeholder in /api/function_name gives the same result as appending
        // functionName after /api/.
        val builder = StringBuilder(
            http.serverUrl + "/api/function_name".replace("function_name", functionName),
        )
        builder.append("?")
        if (params != null) {
            // Values are written in their toString form, and the order follows the HashMap's
            // iteration order, not the insertion order.
            params.keys.forEach { key ->
                builder.append("&$key=${params.get(key)}")
            }
        }

        // No territory (id -1) adds no territory parameter.
        val territoryId = TerritoryManager.current.id.takeIf { it != -1 }
        territoryId?.let {
            builder.append("&territory=$it")
        }

        // Spaces become %20 just before sending. The success lambda goes through ResponseHandler
        // kind 3 and the error lambda through Notifications kind 1.
        requestBuilder.sendRequest(
            callType,
            builder.toString().replace(" ", "%20"),
            body,
            true,
            null,
            ResponseHandler(callback, 3),
            Notifications(errorCallback, 1),
        )
    }

    /**
     * reservation_id is sent as a string and cancellation_reason is always sent. comment is added
     * only when it is not null, so a null comment leaves that key out of the body.
     */
    fun cancelReservation(reservationId: Int, cancellationReason: String, comment: String?, callback: (Any?) -> Any?, errorCallback: (Any?, Any?) -> Any?) {
        val body = HashMap<String, Any>()
        body.put("reservation_id", reservationId.toString())
        body.put("cancellation_reason", cancellationReason)
        comment?.let {
            body.put("comment", it)
        }
        sendRequest(2, "comment-cancelled-reservation", null, body, true, ResponseHandler(callback, 5), ActionType(errorCallback, 5))
    }

    /**
     * For each config, sends order requests to the customer's
     * searchrequests/<searchRequestId>/passengers/ path, each with passenger_profile set to that
     * config's id. onEmpty is also handed to every SnapshotCreator, together with the shared
     * responses and errors lists.
     */
    fun requestPassengerProfiles(
        searchRequestId: Int,
        configs: ArrayList<Config>,
        onEmpty: () -> Any?,
        errorCallback: (Any?, Any?) -> Any?,
    ) {
        val params = HashMap<String, Any>()
        // With customerId 12 and searchRequestId 345 the path is
        // customers/12/searchrequests/345/passengers/; the cast throws if profileHolder is not a
        // Customer.
        var x = String.format(
            "customers/%s/searchrequests/%s/passengers/",
            *arrayOf((ServiceLocator.profileHolder as Customer).customerId, searchRequestId),
        )
        // Both lists are shared by the handlers of every request sent below, so answers from all
        // requests collect in the same two lists.
        val responses = ArrayList<Any?>()
        val errors = ArrayList<Any?>()
        // onEmpty is called directly only when AppUtils.countItems reports zero or less.
        if (AppUtils.countItems(configs) <= 0) {
            onEmpty.invoke()
        }
        configs.forEach {
            it.order.let { order ->
                for (i in 0 until order) {
                    // One params map serves all these requests; each iteration sets
                    // passenger_profile again and sends the map as the body.
                    params.put("passenger_profile", it.id)
                    sendGetRequest(
                        2,
                        x,
                        null,
                        params,
                        SnapshotCreator(
                            responses,
                            configs,
                            errors,
                            onEmpty,
                            errorCallback,
                            1,
                        ),
                        MenuItemClickListener(responses, errors, configs, errorCallback, 1),
                    )
                }
            }
        }
    }

    /**
     * operatorId 3 gives the path operators/3/passengerprofiles/. There are no parameters or body
     * beyond the territory that sendGetRequest may append.
     */
    fun getPassengerProfiles(operatorId: Int, callback: (Any?) -> Any?, errorCallback: (Any?, Any?) -> Any?) {
        sendGetRequest(
            1,
            String.format(
                "operators/%s/passengerprofiles/",
                *arrayOf(operatorId),
            ),
            null,
            null,
            ResponseHandler(callback, 11),
            ActionType(errorCallback, 11),
        )
    }

    fun getCancellationReasons(callback: (Any?) -> Any?, errorCallback: (Any?, Any?) -> Any?) {
        sendRequest(
            1,
            "get-cancellation-reasons",
            null,
            null,
            true,
            ResponseHandler(callback, 14),
            ActionType(errorCallback, 14),
        )
    }

    /**
     * limit is fixed at 10 and offset is passed as given. Both go through buildUrl as parameters,
     * not in the body.
     */
    fun getNextBookings(offset: Int, callback: (Any?) -> Any?, errorCallback: (Any?, Any?) -> Any?) {
        val params = HashMap<String, Any>()
        params.put("limit", 10)
        params.put("offset", offset)
        sendRequest(
            1,
            "get-customer-next-bookings",
            params,
            null,
            true,
            ResponseHandler(callback, 20),
            ActionType(errorCallback, 25)
        )
    }

    /**
     * identifier is sent under the email key and password under password, both in the body; z is
     * false for this call.
     */
    fun signIn(type: LoginType, identifier: String, password: String, callback: (Any?) -> Any?, errorCallback: (Any?, Any?, Any?) -> Any?) {
        val params = HashMap<String, Any>()
        params.put("email", identifier)
        params.put("password", password)
        sendRequest(2, "signin", null, params, false, ResponseHandler(callback, 26), Notifications(errorCallback, 2))
    }

    /**
     * Amount and price are sent as floats, with the payment parameters converted to JSON by
     * AppUtils.mapToJson. The two-argument callbacks go through ApiResponseHandler kind 6 and
     * Billing kind 4.
     */
    fun purchaseCredit(
        creditAmount: Float,
        creditPrice: Float,
        paymentParams: PaymentParams,
        callback: (Any?, Any?) -> Any?,
        errorCallback: (Any?, Any?) -> Any?,
    ) {
        val params = HashMap<String, Any>()
        params.put("credit_amount", creditAmount)
        params.put("credit_purchasing_price", creditPrice)
        params.put("payment", AppUtils.mapToJson(paymentParams.params))
        sendRequest(2, "purchase-credit", null, params, true, ApiResponseHandler(callback, 6), Billing(errorCallback, 4))
    }

    /**
     * payment, reservation_history_id and selected_ride_proposal_id are always sent. promo_code is
     * added only when it is non-null and non-empty, and discount_info only when it is non-null.
     * validateBookings calls this directly, or through RequestTask once equipment is requested.
     */
    fun validateBooking(
        reservationHistoryId: Int,
        selectedRideProposalId: Int,
        paymentParams: PaymentParams,
        promoCode: String?,
        discountInfo: JSONArray?,
        success: (Any?, Any?) -> Any?,
        failure: (Any?, Any?) -> Any?,
    ) {
        val params = HashMap<String, Any>()
        params.put("payment", AppUtils.mapToJson(paymentParams.params))
        params.put("reservation_history_id", reservationHistoryId)
        params.put("selected_ride_proposal_id", selectedRideProposalId)

        if (promoCode != null && promoCode.length > 0) {
            params.put("promo_code", promoCode)
        }

        if (discountInfo != null) {
            params.put("discount_info", discountInfo)
        }

        sendRequest(2, "validate-booking", null, params, true, ApiResponseHandler(success, 11), Billing(failure, 13))
    }

    /**
     * bookingMap keys are reservation ids as Numbers and its values are Rides; other types make
     * the casts throw. All entries share one results map and one bookings list. The
     * BookingCollector pair built for each entry reports to errorCallback once results holds as
     * many entries as bookingMap. When personal equipment is requested, the equipment requests go
     * out first and their handlers receive a RequestTask that holds the validateBooking call.
     */
    fun validateBookings(
        bookingMap: HashMap<*, *>,
        discountInfo: JSONArray?,
        personalEquipmentsRequested: List<*>,
        paymentParam: PaymentParams,
        errorCallback: (Any?, Any?, Any?) -> Any?,
    ) {
        val defaultParams = paymentParam
        val results = HashMap<Any, Boolean>()
        var bookings: ArrayList<Booking2> = ArrayList()
        bookingMap.entries.forEach {
            // A key such as 42L becomes the Int 42.
            val reservationIntId = (it.key as Number).toInt()
            val ride = it.value as Ride
            // A price of 0.0 or -1.0 selects PaymentCategory.FREE; a price of 12.5 keeps the
            // caller's paymentParam.
            val paymentParams = if (ride.price <= 0.0) {
                PaymentCategory.FREE
            } else {
                defaultParams
            }

            val priceOptionId = ride.id
            val promotion = ride.extras
            val promoCode = promotion?.promoName

            // The first constructor builds the success collector (kind 0). The second, with
            // bookings last, builds the failure collector (kind 1). Both share results and
            // bookings.
            val successHandler = BookingCollector(results, ride, bookings, bookingMap, errorCallback)
            val errorHandler = BookingCollector(results, ride, bookingMap, errorCallback, bookings)

            if (AppUtils.sumSizes(personalEquipmentsRequested) > 0) {
                // Send each requested personal equipment first, the booking is validated afterwards
                val runnable = RequestTask(this,
                    reservationIntId,
                    priceOptionId,
                    paymentParams,
                    promoCode,
                    discountInfo,
                    successHandler,
                    errorHandler)

                // The failure collector is wrapped in FocusDirector kind 3 and serves as the error
                // path of every equipment request.
                val callback = FocusDirector(errorHandler, 3)
                val params = HashMap<String, Any>()

                // Same pattern as the passenger path, with reservationIntId in the searchrequests
                // slot and personalequipments at the end.
                var x = String.format(
                    "customers/%s/searchrequests/%s/personalequipments/",
                    *arrayOf((ServiceLocator.profileHolder as Customer).customerId, reservationIntId),
                )

                val responses = ArrayList<Any?>()
                val errors = ArrayList<Any?>()

                // The list is cast to PaymentInfo. Each item sends count requests, all sharing
                // params, responses and errors, and every success handler holds the same
                // RequestTask.
                for (personalEquipment in personalEquipmentsRequested as List<PaymentInfo>) {
                    for (i in 0 until personalEquipment.count) {
                        params.put("personal_equipment", personalEquipment.id)
                        sendGetRequest(
                            2,
                            x,
                            null,
                            params,
                            SnapshotCreator(responses, personalEquipmentsRequested,
                                errors, runnable, callback, 3),
                            MenuItemClickListener(responses,
                                errors,
                                personalEquipmentsRequested,
                                callback,
                                3),
                        )
                    }
                }
            } else {
                // Without equipment the booking is validated at once, with the same two
                // collectors.
                validateBooking(
                    reservationIntId,
                    priceOptionId,
                    paymentParams,
                    promoCode,
                    discountInfo,
                    successHandler,
                    errorHandler,
                )
            }
        }
    }

    /**
     * Both values are passed to HashUtils.pairsToMap under validation_code and phone_number to
     * form the body; z is false.
     */
    fun validatePhoneNumber(phoneNumber: String, validationCode: String, callback: (Any?, Any?) -> Any?, errorCallback: (Any?, Any?) -> Any?) {
        sendRequest(
                2,
                "validate-phone-number",
                null,
                HashUtils.pairsToMap("validation_code", validationCode, "phone_number", phoneNumber),
                false,
                ApiResponseHandler(callback, 12),
                Billing(errorCallback, 14)
        )
    }

    /**
     * search and limit are each added only when given, so with both null an empty parameter map is
     * sent.
     */
    fun searchNodes(search: String? = null, limit: Int? = null, callback: (Any?) -> Any?, errorCallback: (Any?, Any?) -> Any?) {
        val params = HashMap<String, Any>()
        search?.let {
            params.put("search", it)
        }
        limit?.let {
            params.put("limit", it)
        }
        sendRequest(
            1,
            "search-nodes",
            params,
            null,
            true,
            ResponseHandler(callback, 28),
            Billing(errorCallback, 6),
        )
    }

    /**
     * Only non-null arguments become body fields, so passing all nulls sends an empty body. z is
     * false, and ResponseHandler kind 3 turns the answer's user object into a Customer.
     */
    fun updateUserProfile(
        email: String?,
        firstName: String?,
        lastName: String?,
        optInMarket: Boolean? = null,
        customFields: JSONObject? = null,
        callback: (Any?) -> Any?,
        errorCallback: (Any?, Any?, Any?) -> Any?
    ) {
        val params = HashMap<String, Any>()
        email?.let {
            params.put("email", it)
        }
        firstName?.let {
            params.put("first_name", it)
        }
        lastName?.let {
            params.put("last_name", it)
        }
        optInMarket?.let {
            params.put("opt_in_market", it)
        }
        customFields?.let {
            params.put("custom_fields", it)
        }
        sendRequest(
            2,
            "update-user-profile",
            null,
            params,
            false,
            app.api.ResponseHandler(callback, 3),
            Notifications(errorCallback, 5),
        )
    }

    /**
     * Changes the signed-in customer's password ("update-user-password", a name of this build's
     * backend: the call was not in the code); the answer's message goes to [callback].
     */
    fun updateUserPassword(
        oldPassword: String,
        password: String,
        passwordConfirmation: String,
        callback: (Any?) -> Any?,
        errorCallback: (Any?, Any?, Any?) -> Any?
    ) {
        // All three values are sent unchanged, and errorCallback reaches sendRequest without a
        // Notifications wrapper.
        val params = HashMap<String, Any>()
        params["old_password"] = oldPassword
        params["password"] = password
        params["password_confirmation"] = passwordConfirmation
        sendRequest(2, "update-user-password", null, params, false, app.api.ResponseHandler(callback, 5), errorCallback)
    }

    /**
     * Saves the customer's favourite addresses, home and office ("update-user-favorites", a name of
     * this build's backend: the call was not in the code); [callback] gets the saved favourites
     * (a Profile) and the answer's message.
     */
    fun updateUserFavorites(
        favorites: app.model.Profile,
        callback: (Any?, Any?) -> Any?,
        errorCallback: (Any?, Any?, Any?) -> Any?
    ) {
        // Only the places that are set are sent, so a Profile with neither home nor office gives
        // an empty body.
        val params = HashMap<String, Any>()
        favorites.home?.let { params["home"] = favoritePlace(it) }
        favorites.office?.let { params["office"] = favoritePlace(it) }
        // The inline success lambda reads favorite and message with getJSONObject and getString;
        // either call throws JSONException when its key is missing.
        sendRequest(2, "update-user-favorites", null, params, false, { data ->
            val json = data as JSONObject
            callback(app.model.Profile(json.getJSONObject("favorite")), json.getString("message"))
        }, errorCallback)
    }

    /**
     * org.json's put drops a key whose value is null, so any null field is left out of the place
     * object.
     */
    private fun favoritePlace(place: app.model.Location2): JSONObject = JSONObject()
        .put("name", place.name)
        .put("address", place.address)
        .put("latitude", place.latitude)
        .put("longitude", place.longitude)
        .put("place_id", place.placeId)
}
