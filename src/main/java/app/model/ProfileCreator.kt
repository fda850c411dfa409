/*
 * Rebuilds a Profile by reading the values that Profile.writeToParcel writes, in the same order.
 */
package app.model

import android.os.Parcel
import android.os.Parcelable
import org.json.JSONObject

class ProfileCreator : Parcelable.Creator<Profile> {

    override fun newArray(size: Int): Array<Profile?> = arrayOfNulls(size)
    override fun createFromParcel(`in`: Parcel): Profile {
        val item = Profile()
        val json = `in`.readString()
        if (json != null) item.json = JSONObject(json)
        item.id = `in`.readInt()
        // Location2's class loader is passed to read the nested parcelable, and a null result
        // leaves the location null.
        `in`.readParcelable<Location2?>(Location2::class.java.classLoader)?.let{item.home = it}
        `in`.readParcelable<Location2?>(Location2::class.java.classLoader)?.let{item.office = it}
        // Loops as many times as the count says. Pairs whose key or value reads as null are not
        // stored.
        repeat(`in`.readInt()) {
            val key = `in`.readString()
            if (key != null) {
                val value = `in`.readString()
                if (value != null) item.errors[key] = value
            }
        }
        return item
    }
}
