/*
 * Rebuilds a Trip from a Parcel by reading its fields in a fixed sequence: JSON text, id, status
 * and pickup time, then dates as serialized Date objects, nodes and locations as nested
 * Parcelables, the route list, vehicle, driver location and finally a counted list of error pairs.
 * Parcel data is positional, so any added or reordered field must be read at the same point it is
 * written.
 */
package app.model

import android.os.Parcel
import android.os.Parcelable
import app.util3.EnumLookup
import java.util.Date
import org.json.JSONObject

class TripCreator : Parcelable.Creator<Trip> {

    override fun createFromParcel(`in`: Parcel): Trip {

        val instance = Trip()

        // JSON
        run { val svs = `in`.readString(); if(svs != null){ instance.json = JSONObject(svs)  } }

        // ID
        instance.id = `in`.readInt()
        // Status
        var run: String?
        run = `in`.readString(); if(run != null){ instance.status = EnumLookup.byName(BookingStatus.values(),run) as BookingStatus }
        // A null string is skipped, so the Trip keeps its existing initial pickup time.
        run = `in`.readString(); if(run != null){ instance.initialPickupTime = run }
        // The cast to a non-null Date throws if the parcel holds null here, unlike
        // referencePickupDate below, which is cast to Date?.
        instance.initialPickupDate = `in`.readSerializable() as Date
        // Reference pickup date
        instance.referencePickupTimeText = `in`.readString()
        instance.referencePickupDate = `in`.readSerializable() as Date?
        // Proposed departure date
        instance.proposedPickupDate = `in`.readSerializable() as Date
        // Initial dropoff date
        val initialDropoffDate = `in`.readSerializable() as Date
        // Pickup walking time
        instance.pickupWalkingTime = `in`.readInt()
        // Dropoff walking time
        instance.dropoffWalkingTime = `in`.readInt()

        // Pickup time
        instance.pickupTimeText = `in`.readString()
        instance.pickupDate = `in`.readSerializable() as Date
        // Pickup representation
        var pickupNode = `in`.readParcelable<Node>(Node::class.java.classLoader)
        // Nested Parcelables are read with Node's class loader; a null node leaves the Trip's
        // current pickupNode in place.
        if(pickupNode != null) instance.pickupNode = pickupNode
        // Dropoff time
        instance.dropoffTimeText = `in`.readString()
        instance.dropoffDate = `in`.readSerializable() as Date
        // Dropoff representation
        val dropoffNode = `in`.readParcelable<Node>(Node::class.java.classLoader)
        if(dropoffNode != null) instance.dropoffNode = dropoffNode
        // Dropoff remaining time
        instance.dropoffRemainingTime = `in`.readInt()
        // Departure position
        val startLocation = `in`.readParcelable<Location2>(Location2::class.java.classLoader)
        if(startLocation != null) instance.departurePosition = startLocation
        // Destination position
        val endLocation = `in`.readParcelable<Location2>(Location2::class.java.classLoader)
        if(endLocation != null) instance.destinationPosition = endLocation
        // Refresh frequency
        instance.refreshFrequency = `in`.readInt()

        // Route
        instance.tripMap = `in`.createTypedArrayList(Node.CREATOR)

        // User message
        run = `in`.readString(); if(run != null){ instance.userMessage = run }
        // Journey duration
        instance.duration = `in`.readInt()
        // Vehicle profile
        val vehicleId = `in`.readParcelable<Vehicle>(Vehicle::class.java.classLoader)
        // busProfile is assigned directly, so a null vehicle replaces any existing value.
        instance.busProfile = vehicleId
        // Driver location
        val driverLocation = `in`.readParcelable<GeoPoint>(GeoPoint::class.java.classLoader)
        if(driverLocation != null ) instance.driverLocation = driverLocation

        // Errors
        val n = `in`.readInt()
        // The count n is read first, then up to n key/value string pairs go into errors; a pair
        // whose value is null is not stored.
        for (i in 0 until n) {
            val key = `in`.readString()
            if (key != null) {
                val value = `in`.readString()
                if (value != null) {
                    instance.errors[key] = value
                }
            }
        }

        return instance
    }

    /**
     * Returns an array of the requested size with every slot null, as Parcel array creation
     * expects.
     */
    override fun newArray(size : Int) : Array<Trip?> {
        return arrayOfNulls(size)
    }
}
