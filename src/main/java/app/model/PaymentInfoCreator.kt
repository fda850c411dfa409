/*
 * Rebuilds a PaymentInfo from a Parcel, reading id, label, description, count and seat categories
 * in the order writeToParcel writes them; a null string keeps the field's default, and null
 * categories are dropped.
 */
package app.model

import android.os.Parcel
import android.os.Parcelable

class PaymentInfoCreator : Parcelable.Creator<PaymentInfo?> {
    override fun createFromParcel(source: Parcel): PaymentInfo {
        val item = PaymentInfo()
        item.id = source.readInt()
        source.readString()?.let {
            item.label = it
        }
        source.readString()?.let {
            item.description = it
        }
        item.count = source.readInt()
        source.createTypedArrayList(SeatCategory.CREATOR)?.let {
            item.items = it.filterNotNull()
        }
        return item
    }

    override fun newArray(size: Int): Array<PaymentInfo?> {
        return arrayOfNulls(size)
    }
}
