/*
 * Recreates a Record from a Parcel by reading JSON text, id, name and value in the order
 * Record.writeToParcel wrote them.
 */
package app.config

import android.os.Parcel
import android.os.Parcelable
import org.json.JSONObject

class RecordCreator : Parcelable.Creator<Record> {
    override fun createFromParcel(parcel: Parcel): Record {
        val instance = Record()
        // A null string leaves the matching default, e.g. json stays an empty object and name
        // stays empty.
        parcel.readString()?.let { instance.json = JSONObject(it) }
        instance.id = parcel.readInt()
        parcel.readString()?.let { instance.name = it }
        parcel.readString()?.let { instance.value = it }
        return instance
    }

    override fun newArray(size: Int): Array<Record?> {
        return arrayOfNulls(size)
    }
}
