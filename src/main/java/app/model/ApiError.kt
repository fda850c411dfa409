/*
 * Builds an API error from a JSON object and carries it across Android parcels. The JSON
 * constructor keeps the source object and reads id, code and message in turn, storing each field's
 * JSONException text in errors under the field name; an absent or null field just yields null. The
 * field order in writeToParcel is the order ApiErrorCreator reads back, so the two must change
 * together.
 */
package app.model

import android.os.Parcel
import app.core3.JsonModel
import org.json.JSONException
import org.json.JSONObject
import java.util.HashMap

class ApiError() : JsonModel {
    override val errors: HashMap<String, String> = HashMap()
    override var json: JSONObject=JSONObject()
    override var id: Int=-1
    var code: Int=-1
    var message: String=""

    /**
     * id is optional and stays -1 when absent; {"code":404} gives id -1, code 404, message "" and
     * an empty errors map.
     */
    constructor(json: JSONObject) : this(){
        try
        {
            this.json=json
            val parsedId: Int? = try {
                if (!json.isNull("id")) json.getInt("id") else null
            } catch (e: JSONException) {
                errors["id"] = e.toString()
                null
            }
            id = parsedId ?: id
            val parsedCode: Int? = try {
                if (!json.isNull("code")) json.getInt("code") else null
            } catch (e: JSONException) {
                errors["code"] = e.toString()
                null
            }
            // code and message are required; reading stops at the first missing one
            if (parsedCode == null) return
            code = parsedCode
            val parsedMessage: String? = try {
                if (!json.isNull("message")) json.getString("message") else null
            } catch (e: JSONException) {
                errors["message"] = e.toString()
                null
            }
            if (parsedMessage == null) return
            message = parsedMessage
        }
        catch (e: JSONException)
        {
            e.printStackTrace()
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(json.toString())
        parcel.writeInt(id)
        parcel.writeInt(code)
        parcel.writeString(message)
        // The count precedes the pairs so the reader knows how many key/value strings follow.
        parcel.writeInt(errors.size)
        this.errors.forEach { (k, v) ->
            parcel.writeString(k)
            parcel.writeString(v)
        }
    }

    companion object {
        @JvmField
        val CREATOR = ApiErrorCreator()
    }
}
