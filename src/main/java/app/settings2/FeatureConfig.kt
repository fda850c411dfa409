/*
 * Parses a feature flag's enabled switch and token from a JSONObject and keeps the source object
 * as its json. A missing, null or malformed field falls back to false or an empty string, and a
 * malformed one also stores its exception text in errors under the field name. Parceling writes
 * the JSON text and then the token.
 */
package app.settings2

import android.os.Parcel
import org.json.JSONException
import org.json.JSONObject

class FeatureConfig : FeatureFlag {

    var json8 : JSONObject = JSONObject()
    var enabled8 : Boolean = false
    var token : String = ""

    constructor()

    constructor(json: JSONObject) : this() {
        try {
            this.json8 = json
            val enabled: Boolean? = try {
                if (!json.isNull("enabled")) json.getBoolean("enabled") else null
            } catch (e : JSONException) {
                errors["enabled"] = e.toString()
                null
            }
            // A missing key and a value of the wrong type both end up here as false.
            enabled8 = enabled ?: false
            val tokenValue: String? = try {
                if (!this.json8.isNull("token")) json.getString("token") else null
            } catch (e : JSONException) {
                errors["token"] = e.toString()
                null
            }
            token = tokenValue ?: ""
        }catch (e : JSONException){
            e.printStackTrace()
        }
    }

    override fun isEnabled(): Boolean {
        return enabled8
    }

    override var json: JSONObject
        get() = json8
        set(value) { json8 = value }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(json8.toString())
        parcel.writeString(token)
    }

    companion object {
        @JvmField
        val CREATOR = FeatureConfigCreator()
    }
}
