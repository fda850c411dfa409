/*
 * Holds a latitude and longitude read from a JSONObject and carries them across Android parcels,
 * together with the source JSON and an id. Each coordinate is set only when its key reads as a
 * double. GeoPointCreator reads back the parcel layout written here.
 */
package app.model

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable
import app.core3.JsonModel
import org.json.JSONException
import org.json.JSONObject

class GeoPoint : JsonModel {

    /**
     * -1.0 stays when the key is missing, null or not readable as a double.
     */
    var lat = -1.0
    var lng = -1.0

    override var json: JSONObject = JSONObject()
    override var id: Int = -1
    override val errors: HashMap<String, String> = HashMap()

    constructor() {}

    constructor(json: JSONObject) {
        this.json = json

        json.safeDouble("lat")
                ?.also { lat = it }

        json.safeDouble("lng")
                ?.also { lng = it }
    }

    // Null for a missing or null key; a failed read is recorded in errors under the key
    private fun JSONObject.safeDouble(key: String): Double? =
            try {
                if (isNull(key)) null else getDouble(key)
            } catch (ex: JSONException) {
                errors[key] = ex.toString()
                null
            }

    ///////////// parcel /////////////
    override fun describeContents(): Int { return 0 }
    /**
     * The order is json text, id, lat, lng, and GeoPointCreator reads them in that same order.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(json.toString())
        parcel.writeInt(id)

        parcel.writeDouble(lat)
        parcel.writeDouble(lng)
    }

    companion object {
        @JvmField
        @SuppressLint("ParcelCreator")
        val CREATOR: Parcelable.Creator<GeoPoint> = GeoPointCreator()
    }

}
