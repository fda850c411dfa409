/*
 * Reads a from/to bound pair and a percentage from JSON, and keeps range as the IntRange built
 * from the two bounds. Absent or malformed fields keep their defaults, and a malformed one adds
 * its exception text to errors. The id is never set from JSON. writeToParcel writes id, to, from
 * and percentage in the order PercentageRangeCreator reads them back.
 */
package app.settings2

import android.os.Parcel
import app.core3.JsonModel
import java.util.HashMap
import org.json.JSONException
import org.json.JSONObject

class PercentageRange : JsonModel {

    override var id: Int = -1
    override var json: JSONObject = JSONObject()
    override val errors = HashMap<String, String>()

    var from = -1
    /**
     * This default leaves the upper end open, so JSON with only "from": 10 gives a range of
     * 10..Int.MAX_VALUE.
     */
    var to = Int.MAX_VALUE
    var range = IntRange(-1, 0)
    var percentage = 0

    constructor()

    constructor(source: JSONObject?) : this() {
        if(source != null) {
            try {
                json = source

                val toValue: Int? = try {
                    if (!source.isNull("to")) source.getInt("to") else null
                } catch (e : JSONException) {
                    errors["to"] = e.toString()
                    null
                }
                to = toValue ?: to

                val fromValue: Int? = try {
                    if (!json.isNull("from")) source.getInt("from") else null
                } catch (e : JSONException) {
                    errors["from"] = e.toString()
                    null
                }
                from = fromValue ?: from

                // The range is built only after both bounds are settled, so reading to before from
                // does no harm. With only "to": 5 the range is -1..5.
                range = IntRange(from, to)

                val percentageValue: Int? = try {
                    if (!json.isNull("percentage")) source.getInt("percentage") else null
                } catch (e : JSONException) {
                    errors["percentage"] = e.toString()
                    null
                }
                percentage = percentageValue ?: percentage
            }catch (e : JSONException){
                e.printStackTrace()
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeInt(to)
        parcel.writeInt(from)
        parcel.writeInt(percentage)
    }

    companion object {
        @JvmField
        val CREATOR = PercentageRangeCreator()
    }
}
