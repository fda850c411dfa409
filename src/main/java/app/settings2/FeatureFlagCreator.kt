/*
 * Rebuilds a FeatureFlag from a parcel, reading the JSON text, the id and the enabled byte in the
 * order FeatureFlag.writeToParcel writes them.
 */
package app.settings2

import android.os.Parcel
import android.os.Parcelable
import org.json.JSONException
import org.json.JSONObject

class FeatureFlagCreator : Parcelable.Creator<FeatureFlag> {

    override
    fun createFromParcel(parcel: Parcel): FeatureFlag {
        val headers = FeatureFlag()
        try {
            parcel.readString()?.also { headers.json = JSONObject(it) }
            headers.id = parcel.readInt()
            // Any non-zero byte counts as enabled, and the writer only ever writes 1 or 0.
            headers.enabled = parcel.readByte().toInt() != 0
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return headers
    }

    override
    fun newArray(size: Int): Array<FeatureFlag?> {
        return arrayOfNulls(size)
    }
}
