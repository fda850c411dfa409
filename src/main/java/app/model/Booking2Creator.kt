/*
 * Rebuilds a Booking2 from a Parcel by reading its values one after another in a fixed sequence,
 * so the reads must stay in exactly the order the fields were written. Plain ints are assigned
 * directly. Nullable strings and parcelables are applied through let, so a null entry leaves the
 * object's default in place. Enum fields come from stored text via EnumLookup. The booking ends
 * with a count-prefixed map of error messages and a comment.
 */
package app.model

import android.os.Parcel
import android.os.Parcelable
import app.util3.EnumLookup
import java.util.Date
import org.json.JSONObject

class Booking2Creator : Parcelable.Creator<Booking2> {
    /**
     * Returns an array of the requested size with every slot null.
     */
    override fun newArray(size: Int): Array<Booking2?> {
        return arrayOfNulls(size)
    }

    override fun createFromParcel(source: Parcel): Booking2 {
        val parcelable = Booking2()
        // The JSON payload comes first as a string; when it is null, the json field keeps the
        // value Booking2 was created with.
        val str_Json = source.readString()

        if (str_Json != null)
            parcelable.json = JSONObject(str_Json)

        parcelable.bookingId = source.readInt()
        source.readString()?.let {
            // The stored text is matched against the BookingStatus values by EnumLookup.find, so
            // an enum is rebuilt from its written text rather than from an ordinal.
            parcelable.passengerStatus = EnumLookup.find(BookingStatus.values(), it)
        }
        parcelable.requestedSeats = source?.readInt()!!

        // accessExtras and bikeExtras are both read as Booking parcelables, one after the other,
        // and a null entry keeps the default.
        source!!.readParcelable<Booking?>(Booking::class.java.classLoader)?.let {
            parcelable.accessExtras = it
        }

        source!!.readParcelable<Booking?>(Booking::class.java.classLoader)?.let {
            parcelable.bikeExtras = it
        }

        source!!.readParcelable<Node?>(Node::class.java.classLoader)?.let {
            parcelable.pickupNode = it
        }

        source!!.readString()?.let {
            parcelable.pickupTime = it
        }

        // Each Date was written as a Serializable and is cast back to Date.
        parcelable.pickupDate = source.readSerializable() as Date

        source!!.readString()?.let {
            parcelable.initialPickupTime = it
        }

        parcelable.initialPickupDate = source.readSerializable() as Date

        parcelable.pickupWalkingTime = source?.readInt()!!

        source!!.readParcelable<Node?>(Node::class.java.classLoader)?.let {
            parcelable.dropoffNode = it
        }

        source!!.readString()?.let {
            parcelable.dropoffTime = it
        }

        parcelable.dropoffDate = source.readSerializable() as Date
        parcelable.dropoffWalkingTime = source?.readInt()!!
        parcelable.proposedPickupDate = source.readSerializable() as Date
        parcelable.proposedDropoffDate = source.readSerializable() as Date

        source!!.readString()?.let {
            parcelable.status = EnumLookup.find(RideStatus.values(), it)
        }

        // Falls back to the current feedback value when the parcel holds null.
        parcelable.feedback = source!!.readParcelable<TalmeTra?>(TalmeTra::class.java.classLoader) ?: parcelable.feedback

        source!!.readParcelable<Location2?>(Location2::class.java.classLoader)?.let {
            parcelable.departurePosition = it
        }

        source!!.readParcelable<Location2?>(Location2::class.java.classLoader)?.let {
            parcelable.destinationPosition = it
        }

        source!!.readParcelable<Invoice?>(Invoice::class.java.classLoader)?.let {
            parcelable.payment = it
        }

        source!!.readParcelable<Vehicle?>(Vehicle::class.java.classLoader)?.let {
            parcelable.busProfile = it
        }

        parcelable.tripDuration = source?.readInt()!!

        // The count is read once and then key/value string pairs follow, so a count of 2 reads
        // four strings, and a pair is stored only when both key and value are non-null.
        for(i in 0 until source.readInt()){
            val key = source.readString()
            if (key != null)
                source.readString()?.let { parcelable.errors[key] = it }
        }

        source!!.readString()?.let {
            parcelable.comment = it
        }

        return parcelable
    }
}
