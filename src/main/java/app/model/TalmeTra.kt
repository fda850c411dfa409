/*
 * Holds two integer ratings, a cancellation reason and a comment parsed from a JSONObject, and
 * writes them to an Android Parcel. Each key is read on its own: a missing or null key keeps the
 * default, and a wrongly typed value stores the exception text in extras under that key while the
 * other fields still load.
 */
package app.model

import android.os.Parcel
import app.core3.JsonModel
import org.json.JSONObject

class TalmeTra : JsonModel {

    override var json = JSONObject()
    override val extras = hashMapOf<String, String>()
    /**
     * -1 stands for no rating and is kept whenever the key is absent or unreadable.
     */
    var driverRating = -1
    var serviceRating = -1
    var cancellationReason = ""
    var comment = ""

    constructor()

    constructor(json: JSONObject) : super() {

        try {

            this.json = json

            cancellationReason = try {

                if (!this.json.isNull("cancellation_reason")) json.getString(
                    "cancellation_reason"
                ) else null

            } catch (e: org.json.JSONException) {
                extras.put("cancellation_reason", e.toString())
                null
            } ?: cancellationReason

            comment = try {

                if (!this.json.isNull("comment")) json.getString("comment") else null

            } catch (e: org.json.JSONException) {
                extras.put("comment", e.toString())
                null
            } ?: comment

            driverRating = try {

                // Example: "driver_rating":"good" makes getInt throw, so extras gets the message
                // and driverRating stays -1.
                if (!this.json.isNull("driver_rating")) json.getInt("driver_rating") else null

            } catch (e: org.json.JSONException) {
                extras.put("driver_rating", e.toString())
                null
            } ?: driverRating

            serviceRating = try {

                if (!this.json.isNull("service_rating")) json.getInt("service_rating") else null

            } catch (e: org.json.JSONException) {
                extras.put("service_rating", e.toString())
                null
            } ?: serviceRating

        } catch (e: org.json.JSONException) {
            e.printStackTrace()
        }

    }


    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes json, both ratings, reason and comment in this sequence, which the CREATOR reader
     * must follow; extras are not written.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(this.json.toString())
        parcel.writeInt(driverRating)
        parcel.writeInt(serviceRating)
        parcel.writeString(cancellationReason)
        parcel.writeString(comment)
    }

    companion object {
        @JvmField
        val CREATOR = TalmeTraCreator()
    }

}
