package app.settings2

import android.os.Parcel
import android.os.Parcelable
import org.json.JSONObject

/**
 * Reads AppConfig in the order writeToParcel writes it: json, id, rateDriver, rateRide,
 * voteForBusLines, then the count of errors and each error's key and value.
 */
class AppConfigCreator : Parcelable.Creator<AppConfig> {

    override
    fun createFromParcel(parcel: Parcel): AppConfig {
        val instance = AppConfig()
        parcel.readString()?.let { instance.json = JSONObject(it) }
        instance.id = parcel.readInt()
        // FeatureFlag's class loader lets the framework find FeatureFlag.CREATOR. A null result
        // keeps the default flag.
        parcel.readParcelable<FeatureFlag>(FeatureFlag::class.java.classLoader)?.let { instance.rateDriver = it }
        parcel.readParcelable<FeatureFlag>(FeatureFlag::class.java.classLoader)?.let { instance.rateRide = it }
        parcel.readParcelable<FeatureFlag>(FeatureFlag::class.java.classLoader)?.let { instance.voteForBusLines = it }
        for (i in 0 until parcel.readInt()){
            parcel.readString()?.also { key ->
                parcel.readString()?.also { value ->
                    instance.errors[key] = value
                }
            }
        }
        return instance
    }

    override
    fun newArray(size: Int): Array<AppConfig?> {
        return arrayOfNulls(size)
    }
}
