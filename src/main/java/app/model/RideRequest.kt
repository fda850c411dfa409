/*
 * Parses a ride request from JSON and writes it to an Android parcel. The JSON constructor keeps
 * the source object, requires an id, then reads departure_position and destination_position as
 * nested objects wrapped in Location2 and requested_seats as an integer; each field that fails to
 * parse leaves its JSONException text in errors under that field name. writeToParcel sends the two
 * locations as nested parcelables between the id and the seat count, so the matching creator must
 * read them in that order.
 */
package app.model

import android.os.Parcel
import app.core3.JsonModel
import org.json.JSONException
import org.json.JSONObject
import java.util.HashMap

class RideRequest() : JsonModel {
    override val errors: HashMap<String, String> = HashMap()
    override var id: Int=-1
    override var json: JSONObject= JSONObject()
    var departure: Location2= Location2()
    var destination: Location2= Location2()
    var requestedSeats: Int =-1

    /**
     * With {"id":7,"requested_seats":"two"}, getInt throws, errors gains "requested_seats", both
     * locations come from empty objects and requestedSeats stays -1.
     */
    constructor(json: JSONObject) : this() {
        try {
            this.json = json
            val parsedId: Int? = try {
                if (!json.isNull("id")) json.getInt("id") else null
            } catch (e: JSONException) {
                errors["id"] = e.toString()
                null
            }
            // the id is required; without it nothing else is read
            if (parsedId == null) return
            id = parsedId
            val departureJson: JSONObject? = try {
                if (!json.isNull("departure_position")) json.getJSONObject("departure_position") else null
            } catch (e: JSONException) {
                errors["departure_position"] = e.toString()
                null
            }
            // A missing or non-object departure_position yields a Location2 built from an empty
            // object. destination_position is handled the same way.
            departure = Location2(departureJson ?: JSONObject())
            val destinationJson: JSONObject? = try {
                if (!json.isNull("destination_position")) json.getJSONObject("destination_position") else null
            } catch (e: JSONException) {
                errors["destination_position"] = e.toString()
                null
            }
            destination = Location2(destinationJson ?: JSONObject())
            val seats: Int? = try {
                if (!json.isNull("requested_seats")) json.getInt("requested_seats") else null
            } catch (e: JSONException) {
                errors["requested_seats"] = e.toString()
                null
            }
            // -1 marks an absent or unreadable seat count, matching the field's default.
            requestedSeats = seats ?: -1
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(json.toString())
        parcel.writeInt(id)
        parcel.writeParcelable(departure, flags)
        parcel.writeParcelable(destination, flags)
        parcel.writeInt(requestedSeats)
        // The count precedes the pairs so the reader knows how many key/value strings follow.
        parcel.writeInt(errors.size)
        this.errors.forEach { (k, v) ->
            parcel.writeString(k)
            parcel.writeString(v)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = RideRequestCreator()
    }
}
