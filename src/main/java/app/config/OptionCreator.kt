/*
 * Rebuilds an Option from a Parcel in the order Option.writeToParcel writes it: JSON text, key,
 * display, then order.
 */
package app.config

import android.os.Parcel
import android.os.Parcelable
import org.json.JSONObject

class OptionCreator: Parcelable.Creator<Option> {
    override fun createFromParcel(parcel: Parcel): Option {
        val instance = Option()
        instance.json = JSONObject(parcel.readString())
        parcel.readString()?.let { instance.key = it }
        parcel.readString()?.let { instance.display = it }
        // Read unconditionally, so the written int replaces the default of 1.
        instance.order = parcel.readInt()
        return instance
    }

    override fun newArray(size: Int): Array<Option?> = arrayOfNulls(size)
}
