/*
 * Holds a vehicle parsed from JSON, with id, brand, color, model, plate and a nested driver
 * contact. Parse failures are recorded per field in extras instead of being thrown. writeToParcel
 * flattens the fields, and extras go to the parcel as a count followed by key/value pairs, while
 * VehicleCreator is exposed as CREATOR.
 */
package app.model

import android.os.Parcel
import app.core3.JsonModel
import org.json.JSONException
import org.json.JSONObject

class Vehicle : JsonModel {

    override val extras = HashMap<String, String>()
    /**
     * -1 remains when the JSON gives no usable id.
     */
    override var id = -1
    override var json: JSONObject = JSONObject()
    @JvmField
    var brand: String = ""
    @JvmField
    var color: String = ""
    @JvmField
    var model: String = ""
    @JvmField
    var plate = ""
    @JvmField
    var driver: Contact2 = Contact2()


    constructor()

    // Fields that are missing or fail to parse keep their defaults; parse errors are stored in extras under the field's key
    constructor(`object`: JSONObject?) {
        // A null object leaves every field at its default.
        `object`?.let { it ->
            try {
                json = it

                try {
                    // isNull is true for both a missing key and an explicit JSON null, so either
                    // keeps the default. A wrong type, such as "abc" for id, throws and is
                    // recorded.
                    if (!json.isNull("id"))
                        id = it.getInt("id")
                } catch (e: JSONException) {
                    extras["id"] = e.toString()
                }

                try {
                    if (!json.isNull("brand"))
                        brand = it.getString("brand")

                } catch (e: JSONException) {
                    extras["brand"] = e.toString()
                }

                try {
                    if (!json.isNull("color"))
                        color = it.getString("color")
                } catch (e: JSONException) {
                    extras["color"] = e.toString()
                }

                try {
                    if (!json.isNull("model"))
                        model = it.getString("model")
                } catch (e: JSONException) {
                    extras["model"] = e.toString()
                }

                try {
                    if (!json.isNull("plate"))
                        plate = it.getString("plate")
                } catch (e: JSONException) {
                    extras["plate"] = e.toString()
                }

                var ref: JSONObject? = null
                try {
                    if (!json.isNull("driver"))
                        ref = it.getJSONObject("driver")
                } catch (e: JSONException) {
                    extras["driver"] = e.toString()
                }
                // Whenever an object is given, driver is replaced. A missing, null or non-object
                // driver key yields a Contact2 built from an empty JSONObject.
                driver = Contact2(ref ?: JSONObject())

            } catch (ignored: JSONException) {
                ignored.printStackTrace()
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes the raw JSON text first, then each field, then the extras count and pairs, and the
     * reading side must consume them in exactly this order.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.let {
            it.writeString(json.toString())
            it.writeInt(id)
            it.writeString(brand)
            it.writeString(color)
            it.writeString(model)
            it.writeString(plate)
            it.writeParcelable(driver, flags)
            it.writeInt(extras.size)
            for (item in extras) {
                it.writeString(item.key)
                it.writeString(item.value)
            }

        }
    }

    companion object {
        @JvmField
        val CREATOR = VehicleCreator()
    }
}
