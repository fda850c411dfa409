/*
 * Reads the name and then the number. Calling toString on a null read yields the text "null"
 * instead of failing.
 */
package app.settings2

import android.os.Parcel
import android.os.Parcelable

class PhoneContactCreator : Parcelable.Creator<PhoneContact> {

    override
    fun createFromParcel(parcel: Parcel): PhoneContact {
        return PhoneContact(parcel.readString().toString(), parcel.readString().toString())
    }

    override
    fun newArray(size: Int): Array<PhoneContact?> {
        return arrayOfNulls(size)
    }

}
