/*
 * Holds one place, either parsed from a JSONObject or built from a name and optional coordinates,
 * and carries it through an Android Parcel. Each JSON key is read on its own: a missing or null
 * key keeps the field's default, and a value of the wrong type stores the exception text in extras
 * under that key while the other fields still load. writeToParcel emits fields in a fixed sequence
 * that Location2Creator reads back in the same order.
 */
package app.model

import android.os.Parcel
import app.core3.JsonModel
import app.trip.search.Item
import app.trip.search.NodeType
import org.json.JSONObject

class Location2 : JsonModel, Item {

    override val self: Location2 = this
    override var json = JSONObject()
    override val extras = hashMapOf<String, String>()

    override var type = NodeType.GOOGLE

    override val id: Int? = null

    override var name = ""
    var address = ""
    var longitude = -1.0
    var latitude = -1.0
    var placeId: String? = null

    constructor()

    constructor(json: JSONObject) : super() {

        try {

            this.json = json
            // The caller's JSONObject itself gains position_type, because json is the same
            // reference and not a copy; type is still GOOGLE at this point.
            this.json.put("position_type", type)

            this.address = try {
                if (!this.json.isNull("address")) json.getString("address") else null
            } catch (e: org.json.JSONException) {
                this.extras["address"] = e.toString()
                null
            } ?: address

            // Example: {"longitude":"east"} makes getDouble throw, so extras["longitude"] gets the
            // message and longitude stays -1.0.
            this.longitude = try {
                if (!this.json.isNull("longitude")) json.getDouble("longitude") else null
            } catch (e: org.json.JSONException) {
                this.extras["longitude"] = e.toString()
                null
            } ?: longitude

            this.latitude = try {
                if (!this.json.isNull("latitude")) json.getDouble("latitude") else null
            } catch (e: org.json.JSONException) {
                this.extras["latitude"] = e.toString()
                null
            } ?: latitude

            this.placeId = try {
                if (!this.json.isNull("place_id")) json.getString(
                    "place_id"
                ) else null
            } catch (e: org.json.JSONException) {
                this.extras["place_id"] = e.toString()
                null
            } ?: placeId

            // name mirrors address, so an absent address leaves name empty.
            name = address

        } catch (e: org.json.JSONException) {
            e.printStackTrace()
        }

    }

    constructor(name: String, address: String?, latitude: Double?, longitude: Double?) : super() {

        this.name = name
        this.type = NodeType.GEOLOCATION
        address?.let { this.address = address }
        latitude?.let { this.latitude = latitude }
        longitude?.let { this.longitude = longitude }

    }

    override fun describeContents(): Int {
        return 0
    }

    override fun markAsHistory() {
        type = NodeType.HISTORY
    }

    /**
     * Uses -1.0, the field default, as the unset marker for both coordinates.
     */
    fun hasCoordinates() = latitude != -1.0 && longitude != -1.0

    override fun writeToParcel(parcel: Parcel, flags: Int) {

        parcel.apply {

            // This order must stay in step with Location2Creator.createFromParcel.
            writeString(json.toString())
            writeString(address)
            writeString(name)
            writeDouble(longitude)
            writeDouble(latitude)
            writeString(placeId)
            // Extras go out as a count followed by key/value pairs, which the creator's loop
            // consumes.
            writeInt(this@Location2.extras.size)

            for ((key, value) in this@Location2.extras) {

                writeString(key)
                writeString(value)

            }

        }

    }

    companion object {
        @JvmField
        val CREATOR = Location2Creator()
    }
}
