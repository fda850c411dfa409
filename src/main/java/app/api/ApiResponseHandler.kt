/*
 * Parses one API response per call and passes two parsed values to callback, with caseIndex
 * choosing the expected response shape. Cases 0 to 12 cast the argument to a JSONObject. Cases 5
 * and 6 build a snapshot or wallet one field at a time, recording a failed field in the object's
 * errors map instead of throwing. Case 13 parses raw JSON text first. Case 14 and every other
 * index time a Sentry Session, hand it to callback and then end it.
 */
package app.api

import kotlin.jvm.internal.Lambda
import app.model.Booking
import app.model.PaymentMethod2
import app.model.InAppMessage2
import app.model.PaymentMethods
import app.model.Profile
import app.model.Ride
import app.model.RideRequest
import app.model.UserProfile
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import app.settings2.AppState
import app.settings2.AccountSettings
import app.settings2.AppConfig
import app.settings2.ProfileInfo
import app.settings2.Territory
import app.settings2.UserSnapshot
import io.sentry.Session
import app.config.FieldConfig
import time.ElapsedTime
import timing.elapsedTimeOf
import timing.endSession
import app.util3.EnumLookup.findByValue

/**
 * Parses an API response and hands the parsed values to [callback];
 * [caseIndex] selects which kind of response is expected.
 */
class ApiResponseHandler(
    val callback: (Any?, Any?) -> Any?,
    val caseIndex: Int
) : Lambda<Unit>(1), (Any?) -> Unit {
    /**
     * The order of the two callback arguments differs by case. Most JSON cases pass the parsed
     * model first, case 7 passes the message first, and case 13 passes the url before the token. A
     * strict getter that misses a key throws JSONException out of invoke before callback runs.
     */
    override fun invoke(p1: Any?) {
        // Index 14 and the else branch run identical code, so any index outside 0 to 13 is handled
        // as a Session.
        when (caseIndex) {
            0 -> {
                // The cast throws ClassCastException when p1 is not a JSONObject, for example a
                // raw String meant for case 13.
                val response = p1 as JSONObject

                val bookingJson = response.getJSONObject("reservation")
                val bookingData = app.model.Booking2(bookingJson)

                val msg = response.getString("message")
                callback.invoke(bookingData, msg)
            }
            1 -> {
                val response = p1 as JSONObject

                // Booking is built from the whole response object here, while cases 0, 2 and 11
                // build a Booking2 from the nested reservation object.
                val bookingData = Booking(response)

                val timesJson = response.getJSONArray("proposed_datetimes")
                // Each element must be a JSON object or the cast throws. An empty array yields an
                // empty list.
                val ridesData = (0 until timesJson.length())
                    .map { Ride(timesJson.get(it) as JSONObject) }

                callback.invoke(bookingData, ridesData)
            }

            2 -> {
                val response = p1 as JSONObject

                // The message is read before the reservation, so a response missing both fails on
                // message here, whereas case 0 would fail on reservation first.
                val msg = response.getString("message")

                val bookingJson = response.getJSONObject("reservation")
                val bookingData = app.model.Booking2(bookingJson)

                callback.invoke(bookingData, msg)
            }
            3 -> {
                val response = p1 as JSONObject

                val msg = response.getString("message")

                val locations = response.getJSONArray("credit_matrix")
                // Each row holds two numbers
                val datetimes = (0 until locations.length()).map { index ->
                    val row = locations.get(index) as JSONArray
                    // Each row is copied into a fixed array of two. A one-element row [3.5]
                    // becomes [3.5, 0.0], and a row of three or more throws
                    // ArrayIndexOutOfBoundsException.
                    val values = DoubleArray(2)
                    for (i in 0 until row.length()) {
                        values[i] = row.getDouble(i)
                    }
                    values
                }

                callback.invoke(datetimes, msg)
            }

            4 -> {
                val response = p1 as JSONObject

                val userJson = response.getJSONObject("user")
                val userProfile = UserProfile(userJson)

                // optJSONObject gives null when popup is absent or is not an object, so callback
                // then receives null as its second value.
                val popupJson = response.optJSONObject("popup")
                val samePopup = popupJson
                    ?.let { InAppMessage2(it) }

                callback.invoke(userProfile, samePopup)
            }

            5 -> {
                val response = p1 as JSONObject

                val syncJson = response.getJSONObject("regional")
                val syncData = UserSnapshot()
                // Fields that fail to parse are recorded in the snapshot's parse errors
                try {
                    // json must be set first because each isNull check below reads it through
                    // syncData.json.
                    syncData.json = syncJson

                    val contactJson: JSONObject? = try {
                        // isNull is true both for a missing key and for an explicit JSON null, and
                        // either way an empty JSONObject is passed to the section constructor.
                        if (!syncData.json.isNull("contact")) syncJson.getJSONObject("contact") else null
                    } catch (e: JSONException) {
                        syncData.errors.put("contact", e.toString())
                        null
                    }
                    // A JSONException thrown inside a section constructor is not caught locally.
                    // It reaches the outer catch and skips every section after it.
                    syncData.profileInfo = ProfileInfo(contactJson ?: JSONObject())

                    val userJson: JSONObject? = try {
                        if (!syncData.json.isNull("user")) syncJson.getJSONObject("user") else null
                    } catch (e: JSONException) {
                        syncData.errors.put("user", e.toString())
                        null
                    }
                    syncData.userProfile = app.settings2.UserProfile(userJson ?: JSONObject())

                    val featuresJson: JSONObject? = try {
                        if (!syncData.json.isNull("features")) syncJson.getJSONObject("features") else null
                    } catch (e: JSONException) {
                        syncData.errors.put("features", e.toString())
                        null
                    }
                    syncData.notifications = AccountSettings(featuresJson ?: JSONObject())

                    val feedbackJson: JSONObject? = try {
                        if (!syncData.json.isNull("feedback")) syncJson.getJSONObject("feedback") else null
                    } catch (e: JSONException) {
                        syncData.errors.put("feedback", e.toString())
                        null
                    }
                    syncData.billing = AppConfig(feedbackJson ?: JSONObject())

                    val appStateValue: String? = try {
                        if (!syncData.json.isNull("app_state")) syncJson.getString("app_state") else null
                    } catch (e: JSONException) {
                        syncData.errors.put("app_state", e.toString())
                        null
                    }
                    // When app_state is absent or failed, the lookup is given an empty string
                    // instead of null.
                    syncData.syncStatus = findByValue(AppState.values(), appStateValue ?: "")

                    val signupJson: JSONArray? = try {
                        if (!syncData.json.isNull("signup")) syncJson.getJSONArray("signup") else null
                    } catch (e: JSONException) {
                        syncData.errors.put("signup", e.toString())
                        null
                    }
                    // items is only assigned when the array parsed. A non-object element
                    // throws inside map, which is recorded under signup and leaves items unset
                    // while the sections parsed before it stay set.
                    if (signupJson != null) {
                        try {
                            syncData.items = (0 until signupJson.length())
                                .map { FieldConfig(signupJson.getJSONObject(it)) }
                        } catch (e: JSONException) {
                            syncData.errors.put("signup", e.toString())
                        }
                    }
                } catch (e: JSONException) {
                    // After a failure the partly filled snapshot is still passed to callback
                    // below.
                    e.printStackTrace()
                }

                // locals is read outside the try, so a missing or non-array locals throws out of
                // invoke.
                val localsArray = response.getJSONArray("locals")
                val localsData = (0 until localsArray.length())
                    .map { Territory(localsArray.get(it) as JSONObject) }

                callback.invoke(syncData, localsData)
            }

            6 -> {
                val response = p1 as JSONObject

                val wConnectionStatus = response.getJSONObject("wallet")
                val walletConnection = PaymentMethods()
                // Fields that fail to parse are recorded in the wallet's parse errors
                try {
                    // json is assigned before the isNull checks that read walletConnection.json.
                    walletConnection.json = wConnectionStatus

                    val walletId: Int? = try {
                        if (!walletConnection.json.isNull("id")) wConnectionStatus.getInt("id") else null
                    } catch (e: JSONException) {
                        walletConnection.errors.put("id", e.toString())
                        null
                    }
                    // The later fields are nested: credit_cards is read only when id parsed, and
                    // credit_balance only when credit_cards parsed. A wallet such as
                    // {"id":null,"credit_balance":5} leaves both items and amount unset.
                    if (walletId != null) {
                        walletConnection.id = walletId

                        val cardsJson: JSONArray? = try {
                            if (!walletConnection.json.isNull("credit_cards")) wConnectionStatus.getJSONArray("credit_cards") else null
                        } catch (e: JSONException) {
                            walletConnection.errors.put("credit_cards", e.toString())
                            null
                        }
                        if (cardsJson != null) {
                            // This map is not wrapped in its own try, so a non-object card element
                            // throws ClassCastException. That is not a JSONException, so it
                            // escapes the outer catch as well.
                            walletConnection.items = (0 until cardsJson.length())
                                .map { PaymentMethod2(cardsJson.get(it) as JSONObject) }

                            val creditBalance: Double? = try {
                                if (!walletConnection.json.isNull("credit_balance")) wConnectionStatus.getDouble("credit_balance") else null
                            } catch (e: JSONException) {
                                walletConnection.errors.put("credit_balance", e.toString())
                                null
                            }
                            if (creditBalance != null) {
                                // amount keeps whatever default PaymentMethods gives it when
                                // credit_balance is null or failed.
                                walletConnection.amount = creditBalance
                            }
                        }
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

                // message is read outside the try, so a missing message throws even when the
                // wallet parsed.
                val msg = response.getString("message")

                callback.invoke(walletConnection, msg)
            }

            7 -> {
                val response = p1 as JSONObject

                val msg = response.getString("message")
                // getBoolean also accepts the strings "true" and "false" and throws for any other
                // value.
                val isTorateApp = response.getBoolean("is_to_rate_app")

                callback.invoke(msg, isTorateApp)
            }

            8 -> {
                val response = p1 as JSONObject

                val rideRequestData = response.getJSONObject("reservation_info")
                val rideRequest = RideRequest(rideRequestData)

                // Unlike case 1, the proposed times are read from inside reservation_info, not
                // from the top level of the response.
                val timesJson = rideRequestData.getJSONArray("proposed_datetimes")
                val ridesData = (0 until timesJson.length())
                    .map { Ride(timesJson.get(it) as JSONObject) }

                callback.invoke(rideRequest, ridesData)
            }

            9 -> {
                val response = p1 as JSONObject

                val favoriteJson = response.getJSONObject("favorite")
                val favoriteLocation = Profile(favoriteJson)

                val msg = response.getString("message")

                callback.invoke(favoriteLocation, msg)
            }

            10 -> {
                val response = p1 as JSONObject

                val userJson = response.getJSONObject("user")
                val userProfile = UserProfile(userJson)

                // Unlike case 4, popup is required here, and a missing popup throws before
                // callback runs.
                val popup = response.getJSONObject("popup")
                val popupMsg = InAppMessage2(popup)

                callback.invoke(userProfile, popupMsg)
            }

            11 -> {
                val response = p1 as JSONObject

                val bookingJson = response.getJSONObject("reservation")
                val booking = app.model.Booking2(bookingJson)

                // has guards only against an absent key, and callback then receives a null
                // message.
                val msg = if( response.has("message") ) {
                    response.getString("message")
                } else {
                    null
                }

                callback.invoke(booking, msg)
            }

            12 -> {
                val response = p1 as JSONObject

                val phoneNumber = response.getString("phone_number")
                val msg = response.getString("message")

                callback.invoke(phoneNumber, msg)
            }
            13 -> {
                val rawResponse = p1 as String
                // The JSONObject constructor throws JSONException when the text is not valid JSON.
                val response = JSONObject(rawResponse)

                val customerToken = response.getString("customerToken")
                val url = response.getString("url")

                // url is passed first and customerToken second, the reverse of the order in which
                // they are read.
                callback.invoke(url, customerToken)
            }

            14 -> {
                val session = p1 as Session
                // The elapsed time is wrapped in an ElapsedTime and passed to callback together
                // with the session.
                val duration = elapsedTimeOf(session, false)
                val sessionClone = ElapsedTime(duration)

                callback.invoke(session, sessionClone)
                // endSession runs only after callback returns, so it is skipped if callback
                // throws.
                endSession(session)
            }

            else ->{
                // Any index without its own branch, including values below 0, treats p1 as a
                // Session, and a cast failure throws ClassCastException.
                val session = p1 as Session
                val duration = elapsedTimeOf(session, false)
                val sessionClone = ElapsedTime(duration)
                callback.invoke(session, sessionClone)
                // As in case 14, the session is ended only after callback completes normally.
                endSession(session)
            }
        }
    }
}
