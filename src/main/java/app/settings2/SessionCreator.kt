package app.settings2

import android.os.Parcel
import android.os.Parcelable
import org.json.JSONObject

class SessionCreator : Parcelable.Creator<BookingConfig2> {
    override fun newArray(size: Int): Array<BookingConfig2?> {
        return arrayOfNulls(size)
    }

    /**
     * The reads must follow BookingConfig2's write order field for field. A null string or a null
     * parcelable leaves that field at its default.
     */
    override fun createFromParcel(parcel: Parcel): BookingConfig2 {
        val item = BookingConfig2()
        with(parcel) {
            readString()?.let { item.json = JSONObject(it) }
            item.id = readInt()
            item.mPKTIScanningHbInterval = readInt()
            item.maxSeatsInBus = readInt()
            item.cancellationThreshold = readInt()
            readParcelable<Attachment>(Attachment::class.java.classLoader)?.let { item.multiDate = it }
            readParcelable<Attachment>(Attachment::class.java.classLoader)?.let { item.changeBookingSeats = it }
            readParcelable<FeatureFlag>(FeatureFlag::class.java.classLoader)?.let { item.multinode = it }
            readParcelable<FeatureFlag>(FeatureFlag::class.java.classLoader)?.let { item.selfPickup = it }
            readParcelable<Preferences>(Preferences::class.java.classLoader)?.let { item.fixedLines = it }
        }
		
		return item
    }
}
