/*
 * Holds one boolean flag read from the enabled key of a JSON object. The no-argument constructor
 * leaves it disabled with id -1, and a null object keeps those defaults. writeToParcel writes
 * json, id and enabled as a single byte, which FeatureFlagCreator reads back in the same order.
 */
package app.settings2

import android.os.Parcel
import app.core3.JsonModel
import org.json.JSONException
import org.json.JSONObject
import java.util.HashMap

open class FeatureFlag() : JsonModel {

    override var json: JSONObject = JSONObject()
    override val errors: HashMap<String, String> = hashMapOf()

    override  var id: Int = -1

    open var enabled: Boolean = false

    /**
     * writeToParcel reads the flag through this method, so a subclass that overrides it changes
     * what is parcelled.
     */
    open fun isEnabled(): Boolean {
        return enabled
    }

    constructor(json: JSONObject?) : this() {
        if (null != json) try {
            this.json = json
            this.enabled = try {
                // A missing or null enabled gives false. A value getBoolean cannot read also gives
                // false and records the exception text under enabled.
                json.isNull("enabled").run { if (this) null else json.getBoolean("enabled") }
            } catch (e: JSONException) {
                errors["enabled"] = e.toString()
                null
            } ?: false

        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(json.toString())
        parcel.writeInt(id)
        parcel.writeByte((if (isEnabled()) 1 else 0).toByte())
    }

    companion object {

        @JvmField
        val CREATOR = FeatureFlagCreator()
    }
}
