/*
 * Rebuilds a SourceDetails from a parcel: first an int id, then four strings in a fixed order. A
 * null string leaves that field at whatever SourceDetails() set.
 */
package app.model

import android.os.Parcel
import android.os.Parcelable

class SourceDetailsCreator : Parcelable.Creator<SourceDetails> {

    override fun newArray(size: Int): Array<SourceDetails?> {
        return arrayOfNulls(size)
    }

    override fun createFromParcel(`in`: Parcel): SourceDetails {
        val item = SourceDetails()
        item.itemId = `in`.readInt()
        `in`.readString()?.let{item.code = it}
        `in`.readString()?.let{item.color = it}
        `in`.readString()?.let{item.textColor = it}
        `in`.readString()?.let{item.destination = it}
        return item
    }
}
