/*
 * Rebuilds a DiscountOffer from a Parcel by reading three ints into a fresh instance; Parcel data
 * carries no field names, so this read order must match the write order.
 */
package app.model

import android.os.Parcel
import android.os.Parcelable

class DiscountOfferCreator : Parcelable.Creator<DiscountOffer> {

    override fun createFromParcel(`in`: Parcel): DiscountOffer {

        val instance = DiscountOffer()

        // ID
        instance.offerId = `in`.readInt()
        // Discount ID
        instance.discountProfileId = `in`.readInt()
        // Number of passengers
        instance.passengersNumber = `in`.readInt()

        return instance
    }

    override fun newArray(size : Int) : Array<DiscountOffer?> {
        return arrayOfNulls(size)
    }
}
