/*
 * Rebuilds a SeatCategory from a Parcel, reading each field in the order the writer wrote them; a
 * null string keeps that field's default.
 */
package app.model

import android.os.Parcel
import android.os.Parcelable

class SeatCategoryCreator : Parcelable.Creator<SeatCategory?> {
    override fun createFromParcel(source: Parcel): SeatCategory? {
        val item = SeatCategory()
        item.categoryId = source.readInt()
        // A boolean travels as one byte, and any nonzero byte reads as true, so a byte of 2 also
        // gives true.
        item.isEnabled = source.readByte() != 0.toByte()
        source.readString()?.let {
            item.categoryName = it
        }
        source.readString()?.let {
            item.name = it
        }
        source.readString()?.let {
            item.alias = it
        }
        item.maxSeatsInBus = source.readInt()
        item.seatCount = source.readInt()
        item.requiresStandardSeat = source.readByte() != 0.toByte()
        source.readString()?.let {
            item.display = it
        }
        return item
    }

    override fun newArray(size: Int): Array<SeatCategory?> {
        return arrayOfNulls(size)
    }
}
