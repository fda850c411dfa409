/*
 * Parcelable creator for Promotion. Rebuilding is delegated to Promotion's Parcel constructor, and
 * new arrays start all null.
 */
package app.model

import android.os.Parcel
import android.os.Parcelable

class ProxyCreator : Parcelable.Creator<Promotion> {
    override fun createFromParcel(parcel: Parcel): Promotion =
        Promotion(parcel)

    override fun newArray(size: Int): Array<Promotion?> =
        arrayOfNulls(size)
}
