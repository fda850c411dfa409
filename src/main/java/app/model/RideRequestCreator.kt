/*
 * Rebuilds a RideRequest from an Android Parcel: its JSON, id, departure and destination
 * locations, requested seat count and error map. Values that read as null keep the request's
 * defaults.
 */
package app.model

import android.os.Parcel
import android.os.Parcelable
import org.json.JSONObject

class RideRequestCreator : Parcelable.Creator<RideRequest> {
    override fun createFromParcel(parcel: Parcel): RideRequest {
        val rideRequest = RideRequest()
        val json = parcel.readString()
        if (json != null)
            rideRequest.json = JSONObject(json)

        // Field order must match the writer: JSON, id, departure, destination, seats, errors.
        rideRequest.id = parcel.readInt()

        var departure = parcel.readParcelable<Location2>(Location2::class.java.classLoader)
        if (departure != null)
            rideRequest.departure = departure

        // The same variable is reused for the second location, which is assigned to destination
        // rather than departure.
        departure = parcel.readParcelable(Location2::class.java.classLoader)
        if (departure != null)
            rideRequest.destination = departure

        rideRequest.requestedSeats = parcel.readInt()
        // The error map is a count followed by key and message strings, and a count of zero leaves
        // errors as it was constructed.
        repeat(parcel.readInt()) {
            val key = parcel.readString()
            if (key != null) {
                val error = parcel.readString()
                if (error != null)
                    rideRequest.errors[key] = error
            }
        }
        return rideRequest
    }

    override fun newArray(size: Int): Array<RideRequest?> {
        return arrayOfNulls(size)
    }
}
