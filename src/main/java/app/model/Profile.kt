/*
 * Holds a profile id and optional home and office locations, built either from JSON or from a
 * Parcel read by ProfileCreator. Each key is parsed on its own, and any failure is kept in errors.
 * Unlike Booking, the parcel form also carries the errors map, written as a count followed by key
 * and value strings.
 */
package app.model

import android.os.Parcel
import app.core3.JsonModel
import org.json.JSONException
import org.json.JSONObject

class Profile() : JsonModel {
    override val errors: HashMap<String, String> = HashMap()
    override var id = -1
    var home: Location2? = null
    var office: Location2? = null
    override var json = JSONObject()

    constructor(json: JSONObject) : this() {
        try {
            this.json = json
            // A field that fails to parse is recorded in errors under its key
            id = try {
                if (!json.isNull("id")) json.getInt("id") else null
            } catch (e: JSONException) {
                errors["id"] = e.toString()
                null
            } ?: id
            val homeJson = try {
                if (!json.isNull("home")) json.getJSONObject("home") else null
            } catch (e: JSONException) {
                errors["home"] = e.toString()
                null
            }
            // home stays null unless a non-null nested object is found, and that object is handed
            // to Location2.
            homeJson?.let { jsonObject ->
                home = Location2(jsonObject)
            }
            val officeJson = try {
                if (!json.isNull("office")) json.getJSONObject("office") else null
            } catch (e: JSONException) {
                errors["office"] = e.toString()
                null
            }
            officeJson?.let { jsonObject ->
                office = Location2(jsonObject)
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * This must stay in step with ProfileCreator.createFromParcel: json text, id, home, office,
     * the error count, then that many key and value pairs.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(json.toString())
        dest.writeInt(id)
        dest.writeParcelable(home, flags)
        dest.writeParcelable(office, flags)
        dest.writeInt(errors.size)
        errors.forEach { (key, value) ->
            dest.writeString(key)
            dest.writeString(value)
        }
    }

    companion object {
        @JvmField
        val CREATOR = ProfileCreator()
    }

}
