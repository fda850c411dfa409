/*
 * Rebuilds an AccountSettings from a parcel by reading values back in a fixed sequence: the JSON
 * text, the id, seven FeatureFlag parcelables, two boolean bytes, then a count-prefixed map of
 * error strings. Parcel values carry no keys, so this order must match whatever writes the parcel.
 */
package app.settings2

import android.os.Parcel
import android.os.Parcelable
import org.json.JSONObject

class AccountSettingsCreator : Parcelable.Creator<AccountSettings> {
    override fun createFromParcel(parcel: Parcel): AccountSettings? {
        val pos = AccountSettings()
        parcel.readString()?.let{
            pos.json = JSONObject(it)
        }

        pos.id = parcel.readInt()

        pos.favorites = parcel.readParcelable(FeatureFlag::class.java.classLoader)
        pos.callDriver = parcel.readParcelable(FeatureFlag::class.java.classLoader)
        pos.notifyContacts = parcel.readParcelable(FeatureFlag::class.java.classLoader)
        pos.bookingDriver = parcel.readParcelable(FeatureFlag::class.java.classLoader)
        pos.removePassenger = parcel.readParcelable(FeatureFlag::class.java.classLoader)
        pos.callCustomer = parcel.readParcelable(FeatureFlag::class.java.classLoader)
        pos.callCentral = parcel.readParcelable(FeatureFlag::class.java.classLoader)
        // Any nonzero byte reads as true.
        pos.zonesOnMapEnabled = parcel.readByte() != 0.toByte()
        pos.signupAfterSearch = parcel.readByte() != 0.toByte()

        // The count comes first, then each entry is read as a key string followed by a value
        // string and stored in errors.
        val keys = parcel.readInt()
        for(a in 0 until keys){
            parcel.readString()?.let{ key ->
                parcel.readString()?.let{value ->
                    pos.errors[key] = value
                }
            }
        }

        return pos
    }

    override fun newArray(size: Int): Array<AccountSettings?> {
        return arrayOfNulls(size)
    }
}
