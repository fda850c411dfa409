package app.settings2

import android.os.Parcel
import android.os.Parcelable
import org.json.JSONObject

/**
 * Rebuilds an AreaConfig by reading json text, id, name and both coordinates in the order
 * writeToParcel wrote them; null strings leave the defaults in place.
 */
class AreaConfigCreator : Parcelable.Creator<AreaConfig> {
    override fun createFromParcel(inField: Parcel): AreaConfig {
        val outField = AreaConfig()
        var jsonObjectString: String?
        jsonObjectString = inField.readString()
        if (jsonObjectString != null) {
            // A malformed string throws JSONException, which is not caught here.
            outField.json = JSONObject(jsonObjectString)
        }
        outField.id = inField.readInt()
        var areaNameString: String?
        areaNameString = inField.readString()
        if (areaNameString != null) {
            outField.areaName = areaNameString
        }
        outField.defaultLatitude = inField.readDouble()
        outField.defaultLongitude = inField.readDouble()

        return outField
    }

    override fun newArray(size: Int) = arrayOfNulls<AreaConfig>(size)
}
