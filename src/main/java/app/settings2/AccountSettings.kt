/*
 * Builds a settings model from a JSONObject and flattens it into a Parcel. Each nested object
 * becomes a FeatureFlag and two booleans are read directly. Failed boolean reads are logged in
 * errors under their JSON key. writeToParcel fixes a field order that the reader behind CREATOR
 * must follow exactly.
 */
package app.settings2

import android.os.Parcel
import app.core3.JsonModel
import org.json.JSONException
import org.json.JSONObject

class AccountSettings() : JsonModel {

    override val errors : HashMap<String, String> = HashMap()
    /**
     * The JSON constructor never sets id, so it stays -1 unless assigned elsewhere.
     */
    override var id : Int = -1
    override var json : JSONObject = JSONObject()
    var favorites : FeatureFlag? = null
    var callDriver : FeatureFlag? = null
    var zonesOnMapEnabled : Boolean = false
    var signupAfterSearch : Boolean = false
    var notifyContacts : FeatureFlag? = null
    var bookingDriver : FeatureFlag? = null
    var removePassenger : FeatureFlag? = null
    var callCustomer : FeatureFlag? = null
    var callCentral : FeatureFlag? = null

    constructor(json: JSONObject) : this() {
        this.json = json

        // A FeatureFlag is built even when the key is missing, null or not an object. In those
        // cases it gets null, and nothing is written to errors.
        this.favorites = FeatureFlag(
                try { if (!json.isNull("favorites")) json.getJSONObject("favorites") else null } catch (ex: JSONException) { null }
        )
        this.callDriver = FeatureFlag(
                try { if (!json.isNull("call_driver")) json.getJSONObject("call_driver") else null } catch (ex: JSONException) { null }
        )
        // A missing or null key gives null and then false through the elvis. A value such as "yes"
        // makes getBoolean throw, so the message is stored in errors under the key and the field
        // is still false.
        this.zonesOnMapEnabled = try { if (!json.isNull("is_zones_on_map_enabled")) json.getBoolean("is_zones_on_map_enabled") else null } catch (ex: JSONException) { errors["is_zones_on_map_enabled"] = ex.toString(); null } ?: false
        this.signupAfterSearch = try { if (!json.isNull("signup_after_search")) json.getBoolean("signup_after_search") else null } catch (ex: JSONException) { errors["signup_after_search"] = ex.toString(); null } ?: false
        this.notifyContacts = FeatureFlag(
                try { if (!json.isNull("notify_contacts")) json.getJSONObject("notify_contacts") else null } catch (ex: JSONException) { null }
        )
        this.bookingDriver = FeatureFlag(
                try { if (!json.isNull("booking_driver")) json.getJSONObject("booking_driver") else null } catch (ex: JSONException) { null }
        )
        this.removePassenger = FeatureFlag(
                try { if (!json.isNull("remove_passenger")) json.getJSONObject("remove_passenger") else null } catch (ex: JSONException) { null }
        )
        this.callCustomer = FeatureFlag(
                try { if (!json.isNull("call_customer")) json.getJSONObject("call_customer") else null } catch (ex: JSONException) { null }
        )
        this.callCentral = FeatureFlag(
                try { if (!json.isNull("call_central")) json.getJSONObject("call_central") else null } catch (ex: JSONException) { null }
        )
        // Parsed but not kept
        val earlyDropoff = FeatureFlag(
                try { if (!json.isNull("early_dropoff")) json.getJSONObject("early_dropoff") else null } catch (ex: JSONException) { null }
        )
    }

    override fun describeContents(): Int = 0

    /**
     * Writes the JSON string, id, the seven flags, the two booleans, then the error count followed
     * by key/value pairs. Any change here must be mirrored in the reading order.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) = with(parcel) {
        writeString(json.toString())
        writeInt(id)
        writeParcelable(favorites, flags)
        writeParcelable(callDriver, flags)
        writeParcelable(notifyContacts, flags)
        writeParcelable(bookingDriver, flags)
        writeParcelable(removePassenger, flags)
        writeParcelable(callCustomer, flags)
        writeParcelable(callCentral, flags)
        // Booleans are stored as one byte, 1 or 0.
        writeByte(if (zonesOnMapEnabled) 1.toByte() else 0.toByte())
        writeByte(if (signupAfterSearch) 1.toByte() else 0.toByte())
        // The count comes first so the reader knows how many string pairs follow.
        writeInt(errors.size)
        errors.forEach { (k, v) ->
            writeString(k)
            writeString(v)
        }

    }

    companion object {

        @JvmField
        val CREATOR = AccountSettingsCreator()
    }

}
