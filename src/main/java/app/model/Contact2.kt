/*
 * Contact model built from a JSON object and written to a Parcel. The JSON constructor reads
 * first_name and phone_number one key at a time. A parse failure for a key is stored in errors
 * under that key's name instead of being thrown, so a bad field leaves the others intact.
 */
package app.model

import android.os.Parcel

import org.json.JSONException
import org.json.JSONObject

import app.core3.JsonModel

class Contact2 : JsonModel {

    /**
     * remoteId is not read from the JSON, so it stays -1 unless it is set directly; id returns it.
     */
    @JvmField var remoteId: Int = -1
    override var json: JSONObject = JSONObject()
    override val errors = HashMap<String, String>()
    @JvmField var firstName: String = ""
    @JvmField var phoneNumber: String = ""

    override val id: Int get() = remoteId

    constructor(json: JSONObject) {
        this.json = json
        try {
            // isNull is true both for a missing key and for an explicit JSON null, and either case
            // leaves the empty-string default.
            if (!this.json.isNull("first_name")) firstName = json.getString("first_name")
        } catch (ex: JSONException) {
            errors["first_name"] = ex.toString()
        }
        try {
            if (!this.json.isNull("phone_number")) {
                phoneNumber = json.getString("phone_number")
            }
        } catch (ex: JSONException) {
            errors["phone_number"] = ex.toString()
        }
    }

    constructor()

    /**
     * Write order must match Contact2Creator.createFromParcel field for field.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(json.toString())
        dest.writeInt(remoteId)
        dest.writeString(firstName)
        dest.writeString(phoneNumber)
        // The count goes before the key/value pairs so the reader knows how many pairs follow.
        dest.writeInt(errors.size)
        for ((key, value) in errors) {
            dest.writeString(key)
            dest.writeString(value)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = Contact2Creator()
    }
}
