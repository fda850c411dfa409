/*
 * Holds a source's id, code, colors and destination parsed from JSON, and can write them to a
 * Parcel. Each key is read in its own try block, so a bad value records a message in errors under
 * that key while the other keys still load. Absent or null keys fall back to defaults. Reading a
 * Parcel back is handed to SourceDetailsCreator through CREATOR.
 */
package app.model

import android.os.Parcel
import app.core3.JsonModel
import org.json.JSONException
import org.json.JSONObject
import java.util.HashMap

class SourceDetails() : JsonModel {
    /**
     * -1 marks an id that was absent, null or unparsable.
     */
    var itemId: Int = -1

    override var json: JSONObject = JSONObject()

    override val errors = HashMap<String, String>()

    var code: String = ""
    var color: String = ""
    var textColor: String = ""
    var destination: String = ""

    constructor(json: JSONObject) : this(){
        try {
            this.json = json

            var parsedId: Int? = null
            try {
                // For example, an id of "abc" makes getInt throw, so errors["id"] gets the message
                // and itemId stays -1.
                if (!json.isNull("id")) parsedId = json.getInt("id")
            } catch (e: JSONException) {
                errors["id"] = e.toString()
            }
            this.itemId = parsedId ?: -1

            var parsedCode: String? = null
            try {
                if (!json.isNull("code")) parsedCode = json.getString("code")
            } catch (e: JSONException) {
                errors["code"] = e.toString()
            }
            this.code = parsedCode ?: ""

            var parsedColor: String? = null
            try {
                if (!json.isNull("color")) parsedColor = json.getString("color")
            } catch (e: JSONException) {
                errors["color"] = e.toString()
            }
            this.color = parsedColor ?: ""

            var parsedTextColor: String? = null
            try {
                if (!json.isNull("text_color")) parsedTextColor = json.getString("text_color")
            } catch (e: JSONException) {
                errors["text_color"] = e.toString()
            }
            this.textColor = parsedTextColor ?: ""

            var parsedDestination: String? = null
            try {
                if (!json.isNull("destination")) parsedDestination = json.getString("destination")
            } catch (e: JSONException) {
                errors["destination"] = e.toString()
            }
            this.destination = parsedDestination ?: ""
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    override fun describeContents() = 0

    /**
     * Only these five fields are written, in an order the reader must follow; json and errors are
     * not parcelled.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(itemId)
        parcel.writeString(code)
        parcel.writeString(color)
        parcel.writeString(textColor)
        parcel.writeString(destination)
    }

    /**
     * Exposes itemId as the id that the JsonModel interface requires.
     */
    override val id get() = itemId

    companion object {
        @JvmField
        val CREATOR = SourceDetailsCreator()
    }
}
