/*
 * Rebuilds AccessSettings from a parcel: the json text unless it is null, then the enabled flag as
 * one byte, then maxAccessSeatsInBus.
 */
package app.model.json

import android.os.Parcel
import android.os.Parcelable
import org.json.JSONObject

/**
 * @suppress
 */
class AccessSettingsCreator : Parcelable.Creator<AccessSettings> {
    override fun createFromParcel(parcel: Parcel): AccessSettings {
        val model = AccessSettings()
        val jsonString = parcel.readString()
        jsonString?.let {
            model.json11 = JSONObject(it)
        }
        // Any nonzero byte reads as true; only 0 gives false.
        model.enabled11 = parcel.readByte() != 0.toByte()
        model.maxAccessSeatsInBus = parcel.readInt()
        return model
    }

    override fun newArray(size: Int): Array<AccessSettings?> = arrayOfNulls(size)
}
