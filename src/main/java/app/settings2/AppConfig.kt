/*
 * Builds app settings from a JSON object: at construction each of three keys is read as a nested
 * object and turned into a FeatureFlag, and any JSONException is stored in errors under that key.
 * writeToParcel writes the fields in a fixed order, and AppConfigCreator reads them back in that
 * same order.
 */
package app.settings2

import android.os.Parcel
import app.core3.JsonModel
import org.json.JSONException
import org.json.JSONObject
import java.util.HashMap

class AppConfig(override var json: JSONObject) : JsonModel {

    override val errors: HashMap<String, String> = hashMapOf()

    override var id = -1


    var rateDriver: FeatureFlag = FeatureFlag()

    var rateRide: FeatureFlag = FeatureFlag()

    var voteForBusLines: FeatureFlag = FeatureFlag()

    init {
        0.also {
            this.rateDriver = FeatureFlag(try {
                // isNull is true for a missing key or a JSON null, which gives FeatureFlag(null),
                // so the flag stays disabled. A value that is not an object, such as true, makes
                // getJSONObject throw. The error is then recorded and the flag is still built from
                // null.
                json.isNull("rate_driver").run { if (this) null else json.getJSONObject("rate_driver") }
            } catch (e: JSONException) {
                errors["rate_driver"] = e.toString()
                null
            })
            this.rateRide = FeatureFlag(try {
                json.isNull("rate_ride").run { if (this) null else json.getJSONObject("rate_ride") }
            } catch (e: JSONException) {
                errors["rate_ride"] = e.toString()
                null
            })
            this.voteForBusLines = FeatureFlag(try {
                json.isNull("vote_for_bus_lines").run { if (this) null else json.getJSONObject("vote_for_bus_lines") }
            } catch (e: JSONException) {
                errors["vote_for_bus_lines"] = e.toString()
                null
            })
        }
    }

    /**
     * Starts from an empty JSON object, so all three flags come out disabled and errors stays
     * empty. AppConfigCreator then overwrites the fields.
     */
    constructor() : this(JSONObject())

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(json.toString())
        parcel.writeInt(id)
        // writeParcelable writes each flag's class name before its contents, so the reader needs a
        // class loader that can find FeatureFlag.
        parcel.writeParcelable(rateDriver, flags)
        parcel.writeParcelable(rateRide, flags)
        parcel.writeParcelable(voteForBusLines, flags)
        // The count goes first, then each error as a key string followed by a value string.
        parcel.writeInt(errors.size)
        for ((key, value) in errors) {
            parcel.writeString(key)
            parcel.writeString(value)
        }
    }

    companion object {

        @JvmField
        val CREATOR = AppConfigCreator()
    }
}
