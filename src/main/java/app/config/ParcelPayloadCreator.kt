/*
 * Delegates Parcel decoding to ParcelPayload's Parcel constructor and allocates null-filled arrays
 * for bulk reads.
 */
package app.config

import android.os.Parcel
import android.os.Parcelable

class ParcelPayloadCreator : Parcelable.Creator<ParcelPayload> {

    override fun createFromParcel(parcel: Parcel): ParcelPayload {
        return ParcelPayload(parcel)
    }

    override fun newArray(size: Int): Array<ParcelPayload?> {
        return arrayOfNulls(size)
    }
}
