/*
 * Parses the access part of item settings into an enabled flag and a maximum seat count, and
 * writes them to a Parcel. The JSON constructor reads "enabled" first and
 * "max_access_seats_in_bus" second. It stops at the first value that is null, absent or
 * unparsable, and stores parse errors in errors under the field name. The enabled and json
 * overrides read and write the same backing fields the constructor fills, so a parcelled object
 * carries the parsed values. Reading back is done by the creator exposed as CREATOR.
 */
package app.model.json

import android.os.Parcel
import app.settings2.FeatureFlag
import org.json.JSONException
import org.json.JSONObject

/**
 * Settings for `"access"` field in
 * [ItemSettings] model.
 */
class AccessSettings: FeatureFlag {

    var json11: JSONObject = JSONObject()
    var enabled11: Boolean = false
    /**
     * Stays -1 when the seat count is absent or null, or when parsing stopped earlier at
     * "enabled".
     */
    var maxAccessSeatsInBus: Int = -1

    /**
     * Creates model object.
     * @param json access settings JSON data
     */
    constructor(json: JSONObject?): super() {
        try {
            if (json == null) {
                return
            }
            // Must be set before the isNull checks, which go through the json override and so read
            // this field.
            json11 = json
            var b1: Boolean? = null
            try {
                if (!this.json.isNull("enabled")) {
                    b1 = json.getBoolean("enabled")
                }
            } catch (e: JSONException) {
                // A parse failure is recorded under the field name via errors instead of
                // aborting the whole object.
                this.errors["enabled"] = e.toString()
            }
            // For input {"max_access_seats_in_bus": 3} with no "enabled", the constructor returns
            // here, so enabled stays false and maxAccessSeatsInBus stays -1.
            if (b1 != null) {
                enabled11 = b1
            }
            else {
                return
            }
            var i1: Int? = null
            try {
                if (!this.json.isNull("max_access_seats_in_bus")) {
                    i1 = json.getInt("max_access_seats_in_bus")
                }
            } catch (e: JSONException) {
                this.errors["max_access_seats_in_bus"] = e.toString()
            }
            if (i1 != null) {
                maxAccessSeatsInBus = i1
            }
            else {
                return
            }
        }
        catch (ex: JSONException) {
            ex.printStackTrace()
        }
    }

    constructor()

    /**
     * Backed by enabled11, so setting the flag through FeatureFlag changes what writeToParcel
     * writes.
     */
    override var enabled: Boolean
        get() { return enabled11 }
        set(value) { enabled11 = value }

    override var json: JSONObject
        get() { return json11 }
        set(value) { json11 = value }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Write order must match AccessSettingsCreator.createFromParcel.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(json11.toString())
        // The flag is written as a single byte, 1 for true and 0 for false.
        parcel.writeByte((if (enabled11) 1 else 0).toByte())
        parcel.writeInt(maxAccessSeatsInBus)
    }

    companion object {
        /**
         * JvmField exposes CREATOR as a static field, which Android requires for Parcelable
         * classes.
         */
        @Suppress("MemberVisibilityCanBePrivate") @JvmField
        val CREATOR = AccessSettingsCreator()
    }
}
