/*
 * Rebuilds a Booking from a Parcel by reading its fields in a fixed order: an optional JSON
 * string, three ints, then two byte flags.
 */
package app.model

import android.os.Parcel
import android.os.Parcelable
import org.json.JSONObject

class BookingCreator : Parcelable.Creator<Booking> {
    override fun createFromParcel(parcel: Parcel): Booking {
        val constructor = Booking()
        // A null string leaves json at the Booking default; any other string is parsed into a
        // JSONObject.
        parcel.readString()?.let { jsonString ->
            constructor.json = JSONObject(jsonString)
        }
        constructor.id = parcel.readInt()
        constructor.requestedAccessSeats = parcel.readInt()
        constructor.requestedBikeSeats = parcel.readInt()
        // Any nonzero byte becomes true.
        constructor.isAccess = parcel.readByte().toInt() != 0
        constructor.isBike = parcel.readByte().toInt() != 0
        return constructor
    }

    override fun newArray(i: Int): Array<Booking?> {
        return arrayOfNulls(i)
    }
}
