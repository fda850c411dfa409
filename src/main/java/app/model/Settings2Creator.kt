package app.model

import android.os.Parcel
import android.os.Parcelable
import org.json.JSONObject

class Settings2Creator : Parcelable.Creator<Settings2> {

    override fun createFromParcel(parcel: Parcel): Settings2 {

        // Reads in writeToParcel's order: json, label, then the count of flags and each flag's
        // key and byte.
        val settings = Settings2()
        settings.json = JSONObject(parcel.readString() ?: "{}")
        parcel.readString()?.let { settings.label = it }
        repeat(parcel.readInt()) {
            val key = parcel.readString()
            val value = parcel.readByte() != 0.toByte()
            if (key != null) settings.flags[key] = value
        }
        return settings
    }

    override fun newArray(size: Int): Array<Settings2?> {

        return arrayOfNulls(size)
    }
}
