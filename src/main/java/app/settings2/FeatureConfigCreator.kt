package app.settings2

import android.os.Parcel
import android.os.Parcelable
import org.json.JSONObject

/**
 * Rebuilds a FeatureConfig from a parcel in FeatureConfig.writeToParcel's order: the JSON text,
 * then the token. A null string keeps the default.
 */
class FeatureConfigCreator : Parcelable.Creator<FeatureConfig> {

    override fun createFromParcel(parcel: Parcel): FeatureConfig {
        val instance = FeatureConfig()
        parcel.readString()?.let { instance.json8 = JSONObject(it) }
        parcel.readString()?.let { instance.token = it }
        return instance
    }

    override fun newArray(size: Int): Array<FeatureConfig?> {
        return arrayOfNulls(size)
    }
}
