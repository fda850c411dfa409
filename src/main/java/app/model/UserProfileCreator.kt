/*
 * Rebuilds a UserProfile from a parcel, reading json text, token, id, four name and contact
 * strings, the error map and finally driverId, an order that must mirror the profile's writer
 * exactly.
 */
package app.model

import android.os.Parcel
import android.os.Parcelable
import org.json.JSONObject

class UserProfileCreator : Parcelable.Creator<UserProfile> {
    override fun createFromParcel(parcel: Parcel): UserProfile {
        return UserProfile().apply {
            parcel.readString()?.let {
                json=JSONObject(it)
            }
            // token is assigned even when null, while the other strings keep their existing values
            // on null.
            this.token=parcel.readString()
            this.id=parcel.readInt();
            parcel.readString()?.let {
                this.firstName=it
            }
            parcel.readString()?.let {
                this.lastName=it
            }
            parcel.readString()?.let {
                this.email=it
            }
            parcel.readString()?.let {
                this.phoneNumber=it
            }
            val mapSize=parcel.readInt()
            repeat(mapSize) {
                parcel.readString()?.let { k->
                    parcel.readString()?.let { v ->
                        this.errors[k]=v
                    }
                }
            }
            // driverId comes after the error pairs, so any change to the map's layout shifts where
            // it is read.
            this.driverId=parcel.readInt()
        }
    }

    override fun newArray(size: Int): Array<UserProfile?> {
        return arrayOfNulls(size)
    }
}
