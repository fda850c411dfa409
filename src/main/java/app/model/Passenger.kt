package app.model

import android.os.Parcel
import android.os.Parcelable
import app.registry.EnumNames
import org.json.JSONObject

/**
 * A passenger added to a booking (an entry of "customers/{id}/bookings/{id}/passengers/").
 *
 * Its id is the backend's uuid text. A field that is absent or unreadable keeps its default: ""
 * for the id, -1 for the profile and booking ids, 1 (PASSENGER) for the type; the reader records
 * the exception text in extras under the JSON key.
 */
class Passenger() : Parcelable {
    var extras: HashMap<String, String> = HashMap()
    var json: JSONObject = JSONObject()
    var id: String = ""

    /** The passenger profile ("passenger_profile") this passenger was added with. */
    var profileId: Int = -1

    /** The booking ("booking") the passenger belongs to. */
    var bookingId: Int = -1

    /** The passenger type index, read from "passenger_type_display". */
    var passengerType: Int = 1

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes json, id, profileId, bookingId and passengerType (by its name), the order CREATOR
     * reads them in. extras is not written.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(json.toString())
        parcel.writeString(id)
        parcel.writeInt(profileId)
        parcel.writeInt(bookingId)
        parcel.writeString(EnumNames.passengerTypeName(passengerType))
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Passenger> = object : Parcelable.Creator<Passenger> {
            override fun createFromParcel(parcel: Parcel): Passenger {
                val passenger = Passenger()
                // A null string keeps that field's default.
                parcel.readString()?.let { passenger.json = JSONObject(it) }
                parcel.readString()?.let { passenger.id = it }
                passenger.profileId = parcel.readInt()
                passenger.bookingId = parcel.readInt()
                parcel.readString()?.let { passenger.passengerType = EnumNames.findPassengerIndex(it) }
                return passenger
            }

            override fun newArray(size: Int): Array<Passenger?> {
                return arrayOfNulls(size)
            }
        }
    }
}
