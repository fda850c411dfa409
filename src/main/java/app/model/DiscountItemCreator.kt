/*
 * Restores a DiscountItem by reading the Parcel in the exact order DiscountItem.writeToParcel
 * writes it; json and extras stay at their defaults.
 */
package app.model

import android.os.Parcel
import android.os.Parcelable

class DiscountItemCreator : Parcelable.Creator<DiscountItem> {
    override fun createFromParcel(parcel: Parcel): DiscountItem {
        return DiscountItem().also {
            it.id = parcel.readInt()
            // If the Offer read returns null, the default Offer that DiscountItem() created is
            // kept.
            it.price = parcel.readParcelable<Offer>(
                Offer::class.java.classLoader
            ) ?: it.price
            it.unitDiscountedPrice = parcel.readDouble()
            it.passengersNumber = parcel.readInt()
            it.unitDiscount = parcel.readDouble()
            it.percentageDiscount = parcel.readDouble()
            it.totalDiscount = parcel.readDouble()
            it.discountedPrice = parcel.readDouble()
            it.discountValue = parcel.readDouble()
        }
    }

    override fun newArray(i: Int): Array<DiscountItem?> {
        return arrayOfNulls(i)
    }
}
