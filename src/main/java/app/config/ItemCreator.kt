/*
 * Builds each ParcelPayload by passing the Parcel to its constructor, and makes empty arrays of
 * it.
 */
package app.config

import android.os.Parcel
import android.os.Parcelable

class ItemCreator : Parcelable.Creator<ParcelPayload> {

    override fun createFromParcel(source: Parcel): ParcelPayload {
        return ParcelPayload(source)
    }

    override fun newArray(size: Int): Array<ParcelPayload?> {
        return arrayOfNulls(size)
    }

}
