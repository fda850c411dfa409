/*
 * Rebuilds an Offer from a Parcel by reading id, name, external identifier, public flag, value and
 * discount type name in that fixed order, and makes null-filled offer arrays.
 */
package app.model

import android.os.Parcel
import android.os.Parcelable
import app.registry.EnumNames

class OfferCreator : Parcelable.Creator<Offer?> {
    override fun createFromParcel(parcel: Parcel): Offer? {
        val c = Offer()
        c.id = parcel.readInt()
        c.name = parcel.readString() ?: ""
        c.externalIdentifier = parcel.readString() ?: ""
        // A nonzero flag byte means the offer is public
        c.isPublic = parcel.readByte() != 0.toByte()
        c.value = parcel.readDouble()
        // A null discount type string throws here, while name and identifier fall back to empty.
        c.discountType = EnumNames.reductionTypeFromName(
            parcel.readString()!!
        )
        return c
    }

    override fun newArray(i: Int): Array<Offer?> {
        return arrayOfNulls(i)
    }

}
