/*
 * Builds a trip leg from a JSON object, reading each field on its own so that one bad value does
 * not stop the rest, and writes part of it into a Parcel. Each field is fetched only when present
 * and non-null. A JSONException from a fetch is stored in errors under that field's key, and the
 * field then falls back to an empty node, -1 or a default name. writeToParcel sends id, both
 * nodes, duration and line, and CREATOR names Trip2Creator as the reader.
 */
package app.model

import android.os.Parcel
import app.core3.JsonModel
import app.util3.DateParser
import app.registry.EnumNames
import org.json.JSONException
import org.json.JSONObject
import java.util.Date

class Trip2: JsonModel {

    override var json = JSONObject()

    override val errors = HashMap<String, String>()

    /**
     * Stays -1 when the id is absent, null or not an integer, so -1 marks an unknown id.
     */
    override var id = -1

    var departure = Node()

    var departureTime = Date()

    var arrival = Node()

    var arrivalTime = Date()

    /**
     * Stays -1 unless the JSON holds a usable duration, which the JSON constructor converts.
     */
    var durationMinutes = -1


    ///////////////////////////////////////////////////////
    // TRANSFORM
    ///////////////////////////////////////////////////////

    var travelMode = 1



    ///////////////////////////////////////////////////////
    // RELATIONSHIPS
    ///////////////////////////////////////////////////////
    var line = SourceDetails()


    ///////////////////////////////////////////////////////
    //
    // LIFECYCLE
    //
    ///////////////////////////////////////////////////////

    /**
     * Empty constructor
     */
    constructor()

    /**
     * JSON constructor
     * @param data JSONObject
     */
    constructor(data: JSONObject): this() {
        try {

            this.json = data

            val id = try {
                // isNull is true for a missing key as well as for an explicit JSON null, so an
                // absent id yields null here with no error entry. Only a value of the wrong type
                // throws and is recorded.
                if (!data.isNull("id")) data.getInt("id") else null
            } catch (exception: JSONException) {
                errors["id"] = exception.toString()
                null
            }
            this.id = id ?: -1

            val departureNode = try {
                if (!data.isNull("departure_stop")) data.getJSONObject("departure_stop") else null
            } catch (exception: JSONException) {
                errors["departure_stop"] = exception.toString()
                null
            }
            this.departure = Node(departureNode ?: JSONObject())

            val departureTime = try {
                if (!data.isNull("departure_datetime")) data.getString("departure_datetime") else null
            } catch (exception: JSONException) {
                errors["departure_datetime"] = exception.toString()
                null
            }
            this.departureTime = DateParser.parseDate(departureTime ?: "")

            val arrivalNode = try {
                if (!data.isNull("arrival_stop")) data.getJSONObject("arrival_stop") else null
            } catch (exception: JSONException) {
                errors["arrival_stop"] = exception.toString()
                null
            }
            this.arrival = Node(arrivalNode ?: JSONObject())

            val arrivalTime = try {
                if (!data.isNull("arrival_datetime")) data.getString("arrival_datetime") else null
            } catch (exception: JSONException) {
                errors["arrival_datetime"] = exception.toString()
                null
            }
            this.arrivalTime = DateParser.parseDate(arrivalTime ?: "")

            // a malformed duration is not recorded in errors
            val duration = try {
                if (!data.isNull("duration")) data.getInt("duration") else null
            } catch (exception: JSONException) {
                null
            }
            duration?.let {
                // Integer division by 60 drops the remainder, so 5400 becomes 90 and 59 becomes 0.
                this.durationMinutes = it / 60
            }

            val mode = try {
                if (!data.isNull("mode")) data.getString("mode") else null
            } catch (exception: JSONException) {
                errors["mode"] = exception.toString()
                null
            }
            // A missing or malformed mode is resolved as the name walking instead of being left at
            // the field's default of 1.
            this.travelMode = EnumNames.transportModeFromName(mode ?: "walking")

            val line = try {
                if (!data.isNull("line")) data.getJSONObject("line") else null
            } catch (exception: JSONException) {
                errors["line"] = exception.toString()
                null
            }
            this.line = SourceDetails(line ?: JSONObject())

        } catch (exception: JSONException) {
            exception.printStackTrace()
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The reading side must take these values in this same order: id, departure, arrival,
        // duration, then line.
        parcel.writeInt(id)

        parcel.writeParcelable(this.departure, flags)
        parcel.writeParcelable(this.arrival, flags)

        parcel.writeInt(durationMinutes)

        parcel.writeParcelable(this.line, flags)
    }

    companion object {
        @JvmField
        val CREATOR = Trip2Creator()
    }


}
