/*
 * Holds an area's name and default latitude and longitude, built either from a JSONObject or from
 * a Parcel through AreaConfigCreator. The JSON constructor keeps the source object in json and
 * pulls typed values through readField, which records read failures in errors. writeToParcel and
 * AreaConfigCreator.createFromParcel share one field order, so changing either means changing
 * both.
 */
package app.settings2

import android.os.Parcel
import android.os.Parcelable
import app.core3.JsonModel
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class AreaConfig() : JsonModel {
    /**
     * The JSON constructor never sets this, so it stays -1 unless restored from a Parcel.
     */
    override var id: Int = -1

    override var json: JSONObject = JSONObject()

    /**
     * Maps a JSON key to the text of the JSONException hit while reading it.
     */
    override val errors: HashMap<String, String> = hashMapOf()

    var areaName: String = ""

    var defaultLatitude: Double = 0.0

    var defaultLongitude: Double = 0.0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AreaConfig> = AreaConfigCreator()
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(inField: Parcel, flags: Int) {
        inField.writeString(json.toString())
        inField.writeInt(id)
        inField.writeString(areaName)
        inField.writeDouble(defaultLatitude)
        inField.writeDouble(defaultLongitude)
    }

    constructor(json: JSONObject?) : this() {
        try {
            json?.let {
                this.json = json

                // Each absent, null or unreadable field returns early, so later fields keep their
                // defaults; with area_name null, both coordinates stay 0.0.
                readField<String>("area_name")?.let { areaNameField ->
                    this.areaName = areaNameField
                } ?: return

                readField<Double>("default_latitude")?.let { defaultLatitudeField ->
                    this.defaultLatitude = defaultLatitudeField
                } ?: return

                readField<Double>("default_longitude")?.let { defaultLongitudeField ->
                    this.defaultLongitude = defaultLongitudeField
                } ?: return
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    // Typed read of a JSON key: null when the key is null or unreadable; read failures are recorded in errors.
    private inline fun <reified T> readField(key: String): T? =
        try {
            // isNull is true both for an absent key and for a JSON null, so either case yields
            // null without adding to errors.
            if (!json.isNull(key)) {
                val value: T? = when (T::class) {
                    Int::class -> json.getInt(key) as T
                    Long::class -> json.getLong(key) as T
                    Double::class, Float::class -> json.getDouble(key) as T
                    String::class -> json.getString(key) as T
                    Boolean::class -> json.getBoolean(key) as T
                    JSONObject::class -> json.getJSONObject(key) as T
                    JSONArray::class -> json.getJSONArray(key) as T
                    else -> null
                }
                value!!
            } else {
                null
            }
        } catch (e: JSONException) {
            // A present value of the wrong type, such as "abc" for a Double, lands here and is
            // stored under its key.
            errors[key] = e.toString()
            null
        }
}
