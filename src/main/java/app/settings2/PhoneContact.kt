/*
 * Pairs a contact's display name with a phone number and parcels both as strings, name first,
 * which is the order PhoneContactCreator reads them.
 */
package app.settings2

import android.os.Parcel
import android.os.Parcelable

data class PhoneContact(val displayName: String, val phoneNumber: String) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(displayName)
        parcel.writeString(phoneNumber)
    }

    companion object {
        @JvmField
        val CREATOR = PhoneContactCreator()
    }
}
