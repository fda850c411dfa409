/*
 * Converts a JSON response into model objects and hands them to a CardSubmitFunction callback,
 * with the branch fixed by the kind passed at construction. Kind 0 builds a Customer with its last
 * booking to rate, favourite profile, sponsor code summary and discount offers, then passes the
 * popup, customer, favourites and territory list. Any other kind builds the reservation request,
 * its standard ride, the proposed rides and the server message. The response must be a JSONObject
 * carrying the keys its branch reads with getJSONObject or getString, or the cast or the JSON call
 * throws.
 */
package app.api

import app.callbacks.CardSubmitFunction
import app.model.RideRequest
import app.model.Ride
import app.model.BookingSummary
import app.model.Booking2
import app.model.Customer
import app.model.DiscountType
import app.model.InAppMessage2
import app.model.Offer
import app.model.Profile
import app.settings2.Territory
import app.util2.AppUtils
import app.util3.EnumLookup
import java.util.ArrayList
import java.util.HashMap
import org.json.JSONException
import org.json.JSONObject

class JsonResponseHandler(private val callback: CardSubmitFunction, private val kind: Int) : (Any?) -> Unit {
    override fun invoke(response: Any?) {
        // kind 0 parses the customer payload, any other value the reservation payload
        when (kind) {
            0 -> {
                val json: JSONObject = response as JSONObject
                // Optional sections become null when AppUtils.isJsonNull flags them, so the model
                // built from each one later is skipped and left null.
                val lastResaToRateJSON = if (AppUtils.isJsonNull(json, "last_reservation_to_rate")) null else json.getJSONObject("last_reservation_to_rate")
                val userJSON = json.getJSONObject("user")
                val favoriteJSON = if (AppUtils.isJsonNull(json, "favorite")) null else json.getJSONObject("favorite")
                val popupJSON = if (AppUtils.isJsonNull(json, "popup")) null else json.getJSONObject("popup")
                val sponsorCodeJSON = if (AppUtils.isJsonNull(json, "sponsor_code")) null else json.getJSONObject("sponsor_code")
                val territoryParams = json.getJSONObject("territory_parameters")
                val localsJSON = territoryParams.getJSONArray("locals")
                val territories: MutableList<Territory> = ArrayList()

                // Each entry of territory_parameters.locals must be a JSON object; it becomes one
                // Territory in array order.
                for (i in 0 until localsJSON.length()) {
                    val local = localsJSON.get(i) as JSONObject
                    territories.add(Territory(local))
                }

                val popup = if (popupJSON != null) InAppMessage2(popupJSON) else null
                val customer = Customer(userJSON).also {
                    it.lastReservationToRate = if (lastResaToRateJSON != null) Booking2(lastResaToRateJSON) else null
                }
                val favorites = if (favoriteJSON != null) Profile(favoriteJSON) else null
                customer.favorites = favorites
                // Defaults are assigned before parsing so bs still holds an item id of -1,
                // PERCENTAGE and an amount of -1.0 if the try block stops early.
                val sponsorCode = if (sponsorCodeJSON != null) {
                    val bs = BookingSummary()
                    bs.extras = HashMap()
                    bs.itemId = -1
                    bs.label = ""
                    bs.category = DiscountType.PERCENTAGE
                    bs.amount = -1.0
                    try {
                        bs.payload = sponsorCodeJSON
                        // each field falls back to its default and records the parse error
                        val itemId: Int? = try {
                            if (sponsorCodeJSON.isNull("id")) null else sponsorCodeJSON.getInt("id")
                        } catch (e: JSONException) {
                            bs.errors["id"] = e.toString()
                            null
                        }
                        bs.itemId = itemId ?: -1
                        val label: String? = try {
                            // bs.payload is the same object as sponsorCodeJSON, so this null check
                            // and the getString read the same key.
                            if (bs.payload.isNull("name")) null else sponsorCodeJSON.getString("name")
                        } catch (e: JSONException) {
                            bs.errors["name"] = e.toString()
                            null
                        }
                        bs.label = label ?: ""
                        val promoType: String? = try {
                            if (bs.payload.isNull("promo_type")) null else sponsorCodeJSON.getString("promo_type")
                        } catch (e: JSONException) {
                            bs.errors["promo_type"] = e.toString()
                            null
                        }
                        // A missing or null promo_type is looked up as the PERCENTAGE name; the
                        // result is cast to DiscountType.
                        bs.category = EnumLookup.enumValueByName(DiscountType.values(), promoType ?: "PERCENTAGE") as DiscountType
                        val amount: Double? = try {
                            if (bs.payload.isNull("amount")) null else sponsorCodeJSON.getDouble("amount")
                        } catch (e: JSONException) {
                            bs.errors["amount"] = e.toString()
                            null
                        }
                        bs.amount = amount ?: -1.0
                        val usageCounter: Int? = try {
                            if (bs.payload.isNull("usage_counter")) null else sponsorCodeJSON.getInt("usage_counter")
                        } catch (e: JSONException) {
                            bs.errors["usage_counter"] = e.toString()
                            null
                        }
                        // The usage count falls back to 0, unlike the id and amount, which fall
                        // back to -1.
                        bs.quantity = usageCounter ?: 0
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                    bs
                } else null
                // A null sponsor code also clears contactInfo, since the value is assigned either
                // way.
                customer.contactInfo = sponsorCode
                // Offers are read only when the key exists; without it customer.contacts is not
                // assigned here.
                if (json.has("available_discount_profiles")) {
                    val contactsJson = json.getJSONArray("available_discount_profiles")
                    val contacts: MutableList<Offer> = ArrayList()

                    for (i in 0 until contactsJson.length()) {
                        contacts.add(Offer(contactsJson[i] as JSONObject))
                    }

                    customer.contacts = contacts
                }
                // Arguments go in the order popup, customer, favourites, territories; favourites
                // is the same object already set on the customer.
                callback(popup, customer, favorites, territories)
            }
            else -> {
                val json: JSONObject = response as JSONObject
                val message = json.getString("message")
                val bookingInfoJSON = json.getJSONObject("reservation_info")
                val bookingInfo = RideRequest(bookingInfoJSON)
                val standardNodeJSON = json.getJSONObject("standard_node")
                val standardNode = Ride(standardNodeJSON)
                // The proposed datetimes are read from inside reservation_info, not from the
                // top-level response.
                val proposedJSON = bookingInfoJSON.getJSONArray("proposed_datetimes")
                val proposed: MutableList<Ride> = ArrayList()

                for (i in 0 until proposedJSON.length()) {
                    val node = proposedJSON.get(i) as JSONObject
                    proposed.add(Ride(node))
                }

                // Arguments go in the order request, standard ride, proposed rides, message, and
                // the proposed list keeps the array order.
                callback(bookingInfo, standardNode, proposed, message)
            }
        }
    }
}
