/*
 * Rebuilds a Ride from an Android Parcel. It reads the JSON, id, pickup and dropoff nodes, times
 * and dates, five prices, a Promotion, three ints, an error map and the discount offers, in
 * exactly that sequence. Strings and nested objects that read as null leave the Ride's defaults
 * untouched.
 */
package app.model

import android.os.Parcel
import android.os.Parcelable
import org.json.JSONObject
import java.util.Date

class RideCreator : Parcelable.Creator<Ride> {
    override fun createFromParcel(parcel: Parcel): Ride {
        val ride = Ride()

        val json = parcel.readString()
        if (json != null) {
            ride.json = JSONObject(json)
        }

        ride.id = parcel.readInt()

        var node = parcel.readParcelable<Node>(Node::class.java.classLoader)
        if (node != null)
            ride.pickupNode = node
        node = parcel.readParcelable(Node::class.java.classLoader)
        if (node != null)
            ride.dropoffNode = node

        var str = parcel.readString()
        if (str != null) {
            ride.pickupTime = str
        }

        // The date is read as a Serializable and cast straight to Date, so this slot must hold a
        // non-null Date or the cast throws.
        ride.pickupDate = parcel.readSerializable() as Date

        str = parcel.readString()
        if (str != null) {
            ride.dropoffTime = str
        }

        ride.dropoffDate = parcel.readSerializable() as Date
        ride.price = parcel.readDouble()
        ride.initialPrice = parcel.readDouble()
        ride.initialUnitPrice = parcel.readDouble()
        ride.promoCodeDiscountPrice = parcel.readDouble()
        ride.discount = parcel.readDouble()
        val extras = parcel.readParcelable<Promotion>(Promotion::class.java.classLoader)
        if (extras != null) {
            ride.extras = extras
        }
        ride.rideId = parcel.readInt()
        ride.duration = parcel.readInt()
        ride.totalTime = parcel.readInt()

        // Count-prefixed pairs of key and error-message strings, where a count of zero or less
        // reads nothing.
        repeat(parcel.readInt()) {
            val key = parcel.readString()
            if (key != null) {
                val error = parcel.readString()
                if (error != null)
                    ride.errors[key] = error
            }
        }

        // The offers come last. They are built by DiscountOffer's creator and copied into a
        // mutable list, and when no array is present the existing list stays.
        var infos = parcel.createTypedArray(DiscountOffer.CREATOR)
        if (infos != null)
            ride.discountInfo = infos.toMutableList()
        return ride
    }

    override fun newArray(size: Int): Array<Ride?> {
        return arrayOfNulls(size)
    }
}
