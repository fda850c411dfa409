/*
 * Holds one discount line parsed from a JSON object and passes it between Android components as a
 * Parcelable. The JSON constructor fills each field from its snake_case key and uses -1 when a
 * value is absent or unreadable. The nested discount_profile becomes an Offer. writeToParcel
 * writes id, the Offer and the numbers in a fixed order that DiscountItemCreator reads back. json
 * and extras are not parcelled, so a restored item has both empty.
 */
package app.model

import android.os.Parcel
import android.os.Parcelable
import app.core3.JsonModel
import org.json.JSONException
import org.json.JSONObject
import java.util.HashMap

class DiscountItem : JsonModel {
    /**
     * Maps a JSON key to the exception text from a failed read of that key; only the JSON
     * constructor fills it.
     */
    override val extras: HashMap<String, String> = HashMap()
    override var json: JSONObject = JSONObject()
    override var id: Int = -1

    var price: Offer = Offer()
    var unitDiscountedPrice: Double = -1.0
    var passengersNumber: Int = -1
    var unitDiscount: Double = -1.0
    var percentageDiscount: Double = -1.0
    var totalDiscount: Double = -1.0
    var discountValue: Double = -1.0
    var discountedPrice: Double = -1.0

    constructor()

    // Missing fields keep their defaults; malformed ones also record the parse error in extras.
    constructor(jsonObject: JSONObject) : this() {
        try {

            // Assigned first because the isNull checks below read json, which is this same object.
            json = jsonObject

            val idValue: Int? = try {
                // Example: for "id": "abc" getInt throws, so extras["id"] holds the message and id
                // stays -1. For "id": null or no id key, extras is untouched and id is also -1.
                if (!json.isNull("id")) jsonObject.getInt("id") else null
            } catch (e: JSONException) {
                extras["id"] = e.toString()
                null
            }
            this.id = idValue ?: -1

            val discountProfile: JSONObject? = try {
                if (!json.isNull("discount_profile")) jsonObject.getJSONObject("discount_profile") else null
            } catch (e: JSONException) {
                extras["discount_profile"] = e.toString()
                null
            }
            // With no discount_profile, or a malformed one, the Offer is built from an empty
            // JSONObject, so price is never null.
            this.price = Offer(discountProfile ?: JSONObject())

            val unitDiscountedPriceValue: Double? = try {
                if (!json.isNull("unit_discounted_price")) jsonObject.getDouble("unit_discounted_price") else null
            } catch (e: JSONException) {
                extras["unit_discounted_price"] = e.toString()
                null
            }
            this.unitDiscountedPrice = unitDiscountedPriceValue ?: -1.0

            val passengersNumberValue: Int? = try {
                if (!json.isNull("passengers_number")) jsonObject.getInt("passengers_number") else null
            } catch (e: JSONException) {
                extras["passengers_number"] = e.toString()
                null
            }
            this.passengersNumber = passengersNumberValue ?: -1

            val unitDiscountValue: Double? = try {
                if (!json.isNull("unit_discount")) jsonObject.getDouble("unit_discount") else null
            } catch (e: JSONException) {
                extras["unit_discount"] = e.toString()
                null
            }
            this.unitDiscount = unitDiscountValue ?: -1.0

            val percentageDiscountValue: Double? = try {
                if (!json.isNull("percentage_discount")) jsonObject.getDouble("percentage_discount") else null
            } catch (e: JSONException) {
                extras["percentage_discount"] = e.toString()
                null
            }
            this.percentageDiscount = percentageDiscountValue ?: -1.0

            val totalDiscountValue: Double? = try {
                if (!json.isNull("total_discount")) jsonObject.getDouble("total_discount") else null
            } catch (e: JSONException) {
                extras["total_discount"] = e.toString()
                null
            }
            this.totalDiscount = totalDiscountValue ?: -1.0

            val discountValueValue: Double? = try {
                if (!json.isNull("discount_value")) jsonObject.getDouble("discount_value") else null
            } catch (e: JSONException) {
                extras["discount_value"] = e.toString()
                null
            }
            this.discountValue = discountValueValue ?: -1.0

            val discountedPriceValue: Double? = try {
                if (!json.isNull("discounted_price")) jsonObject.getDouble("discounted_price") else null
            } catch (e: JSONException) {
                extras["discounted_price"] = e.toString()
                null
            }
            this.discountedPrice = discountedPriceValue ?: -1.0

        } catch (e: JSONException) {
            // Only the Offer constructor call sits outside a per-field catch, so only a
            // JSONException from it reaches here. Fields set before it keep their parsed values
            // and later ones keep their defaults.
            e.printStackTrace()
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, i: Int) {
        parcel.writeInt(id)
        parcel.writeParcelable(price, i)
        parcel.writeDouble(unitDiscountedPrice)
        parcel.writeInt(passengersNumber)
        parcel.writeDouble(unitDiscount)
        parcel.writeDouble(percentageDiscount)
        parcel.writeDouble(totalDiscount)
        // discountedPrice is written before discountValue, the reverse of their declaration order;
        // the creator reads them in this same order.
        parcel.writeDouble(discountedPrice)
        parcel.writeDouble(discountValue)
    }

    companion object {
        @JvmField
        val CREATOR: DiscountItemCreator = DiscountItemCreator()
    }
}
