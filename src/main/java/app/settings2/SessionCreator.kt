/*
 * Rebuilds a Session from a Parcel. It starts from a default Session and overwrites its fields in
 * a fixed sequence: a JSON string, four ints, six nested parcelables, then a typed list of
 * ConfirmationData.
 */
package app.settings2

import android.os.Parcel
import android.os.Parcelable
import org.json.JSONObject

class SessionCreator : Parcelable.Creator<Session> {
    override fun newArray(size: Int): Array<Session?> {
        // Returns an array of the requested size with every slot null; a size of zero gives an
        // empty array.
        return arrayOfNulls(size)
    }

    /**
     * The reads must follow Session's write order field for field. A null string or a null
     * parcelable leaves that field at its default.
     */
    override fun createFromParcel(parcel: Parcel): Session {
        val item = Session()
        with(parcel) {
            // The JSON text is only parsed when a string was written, and a JSONException from
            // malformed text is not caught here.
            readString()?.let { item.json = JSONObject(it) }
            item.id = readInt()
            item.maxBookingDay = readInt()
            item.maxSeatsInBus = readInt()
            item.cancellationThreshold = readInt()
            // Each read passes the class loader of the type it expects, so the nested object's
            // creator can be resolved.
            readParcelable<BookingConfig>(BookingConfig::class.java.classLoader)?.let { item.multiDate = it }
            readParcelable<FeatureFlag>(FeatureFlag::class.java.classLoader)?.let { item.changeBookingSeats = it }
            readParcelable<FeatureFlag>(FeatureFlag::class.java.classLoader)?.let { item.multinode = it }
            readParcelable<FeatureFlag>(FeatureFlag::class.java.classLoader)?.let { item.selfPickup = it }
            readParcelable<ServiceConfig>(ServiceConfig::class.java.classLoader)?.let { item.fixedLines = it }
            readParcelable<FeatureFlag>(FeatureFlag::class.java.classLoader)?.let { item.comment = it }
            createTypedArrayList(ConfirmationData.CREATOR)?.let { item.universalLinks = it }
        }
		
		return item
    }
}
