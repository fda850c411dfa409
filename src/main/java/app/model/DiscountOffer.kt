/*
 * Holds one discount offer parsed from a JSON object, using -1, an empty name and type code 1 when
 * a key is absent. Each key is read in its own try block, so one badly typed field is recorded in
 * errors under its key and does not stop the other fields from parsing. Only the three integer
 * fields are written into a parcel.
 */
package app.model

import android.os.Parcel
import app.core3.JsonModel
import app.registry.EnumNames
import org.json.JSONException
import org.json.JSONObject
import java.util.HashMap

class DiscountOffer : JsonModel {

    var offerId = -1
    var discountProfileId = -1
    var discountProfileName = ""
    var passengersNumber = -1
    var discountTypeCode = 1

    override var errors = hashMapOf<String, String>()
    override var json = JSONObject()

    constructor() {}

    constructor(json: JSONObject) {
        try {
            // The given object is kept as json, so later changes to it are seen through this
            // property.
            this.json = json

            // Missing keys keep the defaults; parse failures are recorded in errors
            val id = try {
                // isNull is true both for a missing key and for an explicit JSON null, so either
                // case falls back to -1 without an error entry, while a value like "abc" makes
                // getInt throw and stores the message under "id".
                if (!this.json.isNull("id")) this.json.getInt("id") else null
            } catch (e: JSONException) {
                errors["id"] = e.toString()
                null
            }
            offerId = id ?: -1

            val profileId = try {
                if (!this.json.isNull("discount_profile_id")) this.json.getInt("discount_profile_id") else null
            } catch (e: JSONException) {
                errors["discount_profile_id"] = e.toString()
                null
            }
            discountProfileId = profileId ?: -1

            val profileJson = try {
                if (!this.json.isNull("discount_profile")) this.json.getJSONObject("discount_profile") else null
            } catch (e: JSONException) {
                errors["discount_profile"] = e.toString()
                null
            }
            val profile = profileJson ?: JSONObject()
            Offer(profile)

            val profileName = try {
                if (!this.json.isNull("discount_profile_name")) this.json.getString("discount_profile_name") else null
            } catch (e: JSONException) {
                errors["discount_profile_name"] = e.toString()
                null
            }
            discountProfileName = profileName ?: ""

            val passengers = try {
                if (!this.json.isNull("passengers_number")) this.json.getInt("passengers_number") else null
            } catch (e: JSONException) {
                errors["passengers_number"] = e.toString()
                null
            }
            passengersNumber = passengers ?: -1

            val discountType = try {
                if (!this.json.isNull("discount_type")) this.json.getString("discount_type") else null
            } catch (e: JSONException) {
                errors["discount_type"] = e.toString()
                null
            }
            // Without a discount_type key the code stays 1, and a present name is converted by
            // EnumNames.reductionTypeFromName.
            if (discountType != null) {
                discountTypeCode = EnumNames.reductionTypeFromName(discountType)
            }
        } catch (ex: JSONException) {
            ex.printStackTrace()
        }
    }



    override fun describeContents(): Int { return 0 }

    override val id: Int get() = this.offerId

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Writes three ints, offer id, then profile id, then passenger count, and a reader must
        // take them in that order.
        dest.writeInt(offerId)
        dest.writeInt(discountProfileId)
        dest.writeInt(passengersNumber)

    }

    companion object {
        @JvmField
        val CREATOR = DiscountOfferCreator()
    }
}
