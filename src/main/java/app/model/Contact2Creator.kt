/*
 * Rebuilds a Contact2 from a parcel, reading json text, remoteId, firstName, phoneNumber and then
 * the errors map in that order; a null string keeps the field's default.
 */
package app.model

import android.os.Parcel
import android.os.Parcelable

import org.json.JSONObject

class Contact2Creator : Parcelable.Creator<Contact2> {
    override fun createFromParcel(parcel: Parcel): Contact2 = Contact2().apply {
        parcel.readString()?.let {
            json = JSONObject(it)
        }
        remoteId = parcel.readInt()
        parcel.readString()?.let {
            firstName = it
        }
        parcel.readString()?.let {
            phoneNumber = it
        }
        // A leading count gives the number of key-value string pairs that follow.
        repeat(parcel.readInt()) {
            parcel.readString()?.let { key ->
                parcel.readString()?.let { errors[key] = it }
            }
        }
    }

    override fun newArray(size: Int): Array<Contact2?> = arrayOfNulls(size)
}
