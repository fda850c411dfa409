/*
 * Holds one seat category's settings as a FeatureFlag, filled from a JSON object in which every
 * key is parsed separately and each failure is recorded in errors2 instead of being thrown. The
 * json, id, enabled and errors members required by FeatureFlag read and write the backing fields
 * here. writeToParcel sends the scalar fields to a Parcel, and CREATOR rebuilds them from it.
 */
package app.model

import android.os.Parcel
import app.settings2.FeatureFlag
import org.json.JSONException
import org.json.JSONObject

class SeatCategory() : FeatureFlag() {

    /**
     * Numeric fields start at -1 and the others at false or empty, and they keep these values when
     * the JSON leaves a key out.
     */
    @JvmField var categoryId = -1
    @JvmField var isEnabled = false
    @JvmField var categoryName = ""
    @JvmField var name = ""
    @JvmField var alias = ""
    @JvmField var maxSeatsInBus = -1
    @JvmField var seatCount = -1
    @JvmField var requiresStandardSeat = false
    @JvmField var display = ""

    /**
     * Maps a JSON key to the text of the exception thrown while reading it.
     */
    @JvmField val errors2: HashMap<String, String> = HashMap()

    @JvmField var json2 = JSONObject()

    /**
     * isNull is true for a missing key and for JSON null, so such keys keep their defaults. Each
     * key has its own try, so one value of the wrong type is recorded and the remaining keys are
     * still read.
     */
    constructor(categoryJson: JSONObject, categoryName: String) : this() {
        this.categoryName = categoryName

        try {
            json2 = categoryJson

            try {
                if(categoryJson != null && !categoryJson!!.isNull("id")){
                    categoryId = categoryJson.getInt("id")
                }
            } catch (e: JSONException) {
                errors2["id"] = e.toString()
            }

            try {
                if(categoryJson != null && !categoryJson!!.isNull("enabled")){
                    isEnabled = categoryJson.getBoolean("enabled")
                }
            } catch (e: JSONException) {
                errors2["enabled"] = e.toString()
            }

            try {
                if(categoryJson != null && !categoryJson!!.isNull("name")){
                    name = categoryJson.getString("name")
                }
            } catch (e: JSONException) {
                errors2["name"] = e.toString()
            }

            try {
                if(categoryJson != null && !categoryJson!!.isNull("alias")){
                    alias = categoryJson.getString("alias")
                }
            } catch (e: JSONException) {
                errors2["alias"] = e.toString()
            }

            // The key depends on the category name, so a name of wheelchair gives
            // max_wheelchair_seats_in_bus.
            val maxSeatsKey = "max_${categoryName}_seats_in_bus"
            try {
                if(categoryJson != null && !categoryJson!!.isNull(maxSeatsKey)){
                    maxSeatsInBus = categoryJson.getInt(maxSeatsKey)
                }
            } catch (e: JSONException) {
                errors2[maxSeatsKey] = e.toString()
            }

            try {
                if(categoryJson != null && !categoryJson!!.isNull("nb_seats")){
                    seatCount = categoryJson.getInt("nb_seats")
                }
            } catch (e: JSONException) {
                errors2["nb_seats"] = e.toString()
            }

            try {
                val value = "requires_standard_seat"

                if(categoryJson != null && !categoryJson!!.isNull(value)){
                    requiresStandardSeat = categoryJson.getBoolean(value)
                }
            } catch (e: JSONException) {
                errors2["requires_standard_seat"] = e.toString()
            }

            try {
                val value = "display"

                if(categoryJson != null && !categoryJson!!.isNull(value)){
                    display = categoryJson.getString(value)
                }
            } catch (e: JSONException) {
                errors2["display"] = e.toString()
            }
        } catch (e: JSONException) {
            errors2[e.toString()] = e.printStackTrace().toString()
        }
    }

    /**
     * Reads and writes go to json2, the object passed to the constructor.
     */
    override var json: JSONObject
        get() = json2!!
        set(value) { json2 = value }

    /**
     * id is categoryId under another name.
     */
    override var id: Int
        get() = categoryId
        set(value) { categoryId = value }

    override fun isEnabled() = isEnabled

    /**
     * errors exposes the same map that errors2 fills.
     */
    override val errors get() = errors2

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Booleans are written as a single byte, 1 or 0. json2 and errors2 are not written. The
     * creator must read the fields in this same order.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(categoryId)
        dest.writeByte(if (isEnabled) 1 else 0)
        dest.writeString(categoryName)
        dest.writeString(name)
        dest.writeString(alias)
        dest.writeInt(maxSeatsInBus)
        dest.writeInt(seatCount)
        dest.writeByte(if (requiresStandardSeat) 1 else 0)
        dest.writeString(display)
    }

    companion object {
        /**
         * Android looks up the static CREATOR field by name to rebuild the object, and JvmField
         * makes it such a field.
         */
        @JvmField
        val CREATOR = SeatCategoryCreator()
    }
}
