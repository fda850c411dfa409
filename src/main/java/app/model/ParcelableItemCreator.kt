/*
 * Rebuilds a Promotion by handing the parcel to Promotion's parcel constructor, and allocates
 * empty Promotion arrays.
 */
package app.model

import android.os.Parcel
import android.os.Parcelable

class ParcelableItemCreator : Parcelable.Creator<Promotion> {
    override fun createFromParcel(parcel: Parcel): Promotion {
        return Promotion(parcel)
    }

    override fun newArray(size: Int): Array<Promotion?> {
        return arrayOfNulls(size)
    }
}
