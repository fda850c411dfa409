/*
 * Holds one booking's requested access and bike seats and matching flags, built either from a JSON
 * object or from a Parcel. The JSON constructor reads each key on its own, so one bad value does
 * not stop the others from being read. The parcel methods write and read the same six values in
 * one fixed order. The errors map is not written to the parcel, so it is always empty after
 * unparceling.
 */
package app.model

import android.os.Parcel
import android.os.Parcelable
import app.core3.JsonModel
import org.json.JSONException
import org.json.JSONObject

class Booking() : JsonModel {
    override val errors: HashMap<String, String> = HashMap()
    override var id = -1
    var requestedAccessSeats = 0
    var isAccess = false
    var requestedBikeSeats = 0
    var isBike = false
    override var json = JSONObject()

    /**
     * Keeps the source object as json, then reads each field. A key that is missing or JSON null
     * takes its default without an errors entry: {"id": 7} gives id 7, zero seats for both, both
     * flags false and no errors.
     */
    constructor(json: JSONObject) : this() {
        try {
            this.json = json
            // A field that fails to parse is recorded in errors under its key and falls back to its default
            id = try {
                if (!json.isNull("id")) json.getInt("id") else null
            } catch (e: JSONException) {
                errors["id"] = e.toString()
                null
            } ?: -1
            requestedAccessSeats = try {
                if (!json.isNull("requested_access_seats")) json.getInt("requested_access_seats") else null
            } catch (e: JSONException) {
                errors["requested_access_seats"] = e.toString()
                null
            } ?: 0
            isAccess = try {
                if (!json.isNull("is_access")) json.getBoolean("is_access") else null
            } catch (e: JSONException) {
                errors["is_access"] = e.toString()
                null
            } ?: false
            requestedBikeSeats = try {
                if (!json.isNull("requested_bike_seats")) json.getInt("requested_bike_seats") else null
            } catch (e: JSONException) {
                errors["requested_bike_seats"] = e.toString()
                null
            } ?: 0
            isBike = try {
                if (!json.isNull("is_bike")) json.getBoolean("is_bike") else null
            } catch (e: JSONException) {
                errors["is_bike"] = e.toString()
                null
            } ?: false
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * This order is the contract with createFromParcel: json text, id, access seats, bike seats,
     * then the two flags. Swapping any two writes without changing the reads would put values into
     * the wrong fields.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(json.toString())
        dest.writeInt(id)
        dest.writeInt(requestedAccessSeats)
        dest.writeInt(requestedBikeSeats)
        // Flags are written as a byte of 1 or 0, and the reader treats only 1 as true.
        dest.writeByte((if (isAccess) 1 else 0).toByte())
        dest.writeByte((if (isBike) 1 else 0).toByte())
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Booking> {
            override fun createFromParcel(`in`: Parcel): Booking {
                val item = Booking()
                val json = `in`.readString()
                // A null string keeps the empty JSONObject that Booking() starts with.
                if (json != null) item.json = JSONObject(json)
                item.id = `in`.readInt()
                item.requestedAccessSeats = `in`.readInt()
                item.requestedBikeSeats = `in`.readInt()
                item.isAccess = `in`.readByte().toInt() == 1
                item.isBike = `in`.readByte().toInt() == 1
                return item
            }

            override fun newArray(size: Int): Array<Booking?> {
                return arrayOfNulls(size)
            }
        }
    }

}
