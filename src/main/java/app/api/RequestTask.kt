/*
 * Holds one of two actions until invoke is called with no arguments. Kind 0 stores a booking
 * validation and replays it as ApiClient.validateBooking, which lets validateBookings run it after
 * the equipment requests. Kind 1 stores a failed request: it logs it, resets the session's date
 * formatter for three error codes, and forwards the error. Both kinds share the same fields, so
 * what each field holds depends on which constructor ran.
 */
package app.api

import L3.RequestBuilder
import P2.DateFormatter
import app.logging.NetworkLogger
import app.layout.HashUtils
import app.trip.search.SessionManager
import kotlin.jvm.internal.Lambda
import org.json.JSONArray
import org.json.JSONObject
import payment.PaymentParams

class RequestTask : Lambda<Any?>, Function0<Any?> {

    private val kind: Int
    private val callType: Int
    /**
     * callType and errorCode hold rideId and priceOptionId for kind 0, and path and requestId for
     * kind 1.
     */
    private val errorCode: Int
    private val target: Any
    /**
     * params holds the PaymentParams for kind 0 or the body map for kind 1. payload holds
     * discountInfo or the response text, and body holds the success collector or the response
     * JSONObject.
     */
    private val params: Any?
    private val functionName: String?
    private val payload: Any?
    private val body: Any?
    private val callback: Function<*>

    constructor(
        apiClient: ApiClient,
        rideId: Int,
        priceOptionId: Int,
        paymentParams: PaymentParams,
        promoCode: String?,
        discountInfo: JSONArray?,
        successCallback: BookingCollector,
        errorCallback: BookingCollector
    ) : super(0) {
        this.kind = 0
        this.target = apiClient
        this.callType = rideId
        this.errorCode = priceOptionId
        this.params = paymentParams
        this.functionName = promoCode
        this.payload = discountInfo
        this.body = successCallback
        this.callback = errorCallback
    }

    constructor(
        callback: RequestBuilder,
        path: Int,
        method: String?,
        body: Map<*, *>?,
        params: String,
        requestId: Int,
        responseCallback: JSONObject?,
        errorCallback: (Any?, Any?, Any?) -> Any?
    ) : super(0) {
        this.kind = 1
        this.target = callback
        this.callType = path
        this.errorCode = requestId
        this.params = body
        this.functionName = method
        this.payload = params
        this.body = responseCallback
        this.callback = errorCallback
    }

    override operator fun invoke(): Any? {
        when (kind) {
            0 -> {
                (target as ApiClient).validateBooking(callType, errorCode, params as PaymentParams,
                    functionName, payload as JSONArray?, body as (Any?, Any?) -> Any?, callback as (Any?, Any?) -> Any?)
            }
            else -> {
                val builder = target as RequestBuilder
                val message = HashUtils.callTypeName(callType)
                // A null body map gives the string "null" here, through Kotlin's toString on a
                // nullable receiver.
                val params = params.toString()
                val responseBody = payload as String
                NetworkLogger.log(message, functionName,
                    params, responseBody)

                // Only these three codes reset the formatter; every other code goes straight to
                // forwardError.
                when (errorCode) {
                    102, 103, 104 -> DateFormatter.reset(builder.sessionManager as SessionManager)
                }
                // The callback may take (message, code) only, or be a forwarder that takes both forms.
                forwardError(callback, responseBody, errorCode, body as JSONObject?)
            }
        }
        return Unit
    }
}
