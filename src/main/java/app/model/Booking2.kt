/*
 * Models one booking built from a JSON object and passes it between Android components as a
 * Parcelable. The JSON constructor reads each field inside its own try. A value of the wrong type
 * records the exception text in errors under that field's key and leaves a default, while a
 * missing or null key takes the default without an entry. Each date is parsed from its time string
 * right after that string is read, and tripDuration is computed from the parsed pickup and dropoff
 * dates, so that order must hold. writeToParcel flattens the fields in a fixed order that CREATOR
 * must read back in the same order.
 */
package app.model

import android.os.Parcel
import app.core3.JsonModel
import app.time.partial.DateDiff
import app.time.partial.DateValue
import app.util3.DateParser
import app.util3.EnumLookup
import org.json.JSONException
import org.json.JSONObject
import java.util.Date
import java.util.HashMap
import model.IdentifiedItem

class Booking2()
    : JsonModel, IdentifiedItem {
    /**
     * Maps a JSON key to the text of the exception raised while reading it. Only the JSON
     * constructor fills it, and writeToParcel carries it along.
     */
    override val errors = HashMap<String, String>()
    /**
     * -1 stands for a booking with no id in its JSON, and id returns it unchanged.
     */
    var bookingId: Int = -1
    override var json = JSONObject()
    var passengerStatus: BookingStatus = BookingStatus.INITIAL
    var requestedSeats: Int = -1
    var accessExtras: Booking = Booking()
    var bikeExtras: Booking = Booking()
    var pickupNode: Node = Node()
    var pickupTime: String = ""
    var pickupDate: Date = Date()
    var initialPickupTime: String = ""
    var initialPickupDate: Date = Date()
    var pickupWalkingTime: Int = -1
    var dropoffNode: Node = Node()
    var dropoffTime: String = ""
    var dropoffDate: Date = Date()
    var dropoffWalkingTime: Int = -1
    var proposedPickupTime: String = ""
    var proposedPickupDate: Date = Date()
    var proposedDropoffTime: String = ""
    var proposedDropoffDate: Date = Date()
    var status:  RideStatus = RideStatus.INITIAL
    var feedback: TalmeTra = TalmeTra()
    var departurePosition: Location2 = Location2()
    var destinationPosition: Location2 = Location2()
    var payment: Invoice = Invoice()
    var busProfile: Vehicle = Vehicle()
    var tripDuration = -1
    var comment = ""
    var spare: Int = 0

    /** The booked seats the booking's tags show: the standard count and the access extras. */
    var details: Pair<Int, Booking>
        get() = requestedSeats to accessExtras
        set(value) { requestedSeats = value.first; accessExtras = value.second }


    /**
     * Each field follows one pattern. isNull is true for an absent or JSON-null key, which gives
     * null and then the fallback after the elvis operator. A present value that the typed getter
     * rejects throws JSONException, which is caught, logged in errors and also turned into the
     * fallback.
     */
    constructor(json: JSONObject): this() {
        try {
            this.json = json

            // For "id": "abc", getInt throws, so errors["id"] holds the exception text and
            // bookingId becomes -1. An absent "id" also gives -1, but with no errors entry.
            bookingId                   = try { if (json.isNull("id") == false) json.getInt("id") else null } catch (e: JSONException) { errors["id"] = "" + e; null } ?: -1
            // a bad passenger status is not recorded in the errors
            passengerStatus             = EnumLookup.lookup(BookingStatus.values(), try { if (json.isNull("passenger_status") == false) json.getString("passenger_status") else null } catch (ignored: JSONException) { null } ?: "INITIAL") as BookingStatus
            requestedSeats              = try { if (json.isNull("requested_seats") == false) json.getInt("requested_seats") else null } catch (e: JSONException) { errors["requested_seats"] = "" + e; null } ?: -1
            // Nested models get an empty JSONObject when their key is missing or invalid, so these
            // properties are never null.
            accessExtras                = Booking(try { if (json.isNull("extras_access") == false) json.getJSONObject("extras_access") else null } catch (e: JSONException) { errors["extras_access"] = "" + e; null } ?: JSONObject())
            bikeExtras                  = Booking(try { if (json.isNull("extras_bike") == false) json.getJSONObject("extras_bike") else null } catch (e: JSONException) { errors["extras_bike"] = "" + e; null } ?: JSONObject())
            pickupNode                  = Node(try { if (json.isNull("pickup_node") == false) json.getJSONObject("pickup_node") else null } catch (e: JSONException) { errors["pickup_node"] = "" + e; null } ?: JSONObject())
            // The fallback is the property's current value, which is still its empty initializer
            // at this point.
            pickupTime                  = try { if (json.isNull("pickup_time") == false) json.getString("pickup_time") else null } catch (e: JSONException) { errors["pickup_time"] = "" + e; null } ?: pickupTime
            // Must come after pickupTime is assigned, because the date is parsed from that string.
            // The same pairing holds for each Time/Date pair below.
            pickupDate                  = DateParser.parse(pickupTime)
            initialPickupTime           = try { if (json.isNull("initial_pickup_time") == false) json.getString("initial_pickup_time") else null } catch (e: JSONException) { errors["initial_pickup_time"] = "" + e; null } ?: initialPickupTime
            initialPickupDate           = DateParser.parse(initialPickupTime)
            pickupWalkingTime           = try { if (json.isNull("pickup_walking_time") == false) json.getInt("pickup_walking_time") else null } catch (e: JSONException) { errors["pickup_walking_time"] = "" + e; null } ?: pickupWalkingTime
            dropoffNode                 = Node(try { if (json.isNull("dropoff_node") == false) json.getJSONObject("dropoff_node") else null } catch (e: JSONException) { errors["dropoff_node"] = "" + e; null } ?: JSONObject())
            dropoffTime                 = try { if (json.isNull("dropoff_time") == false) json.getString("dropoff_time") else null } catch (e: JSONException) { errors["dropoff_time"] = "" + e; null } ?: dropoffTime
            dropoffDate                 = DateParser.parse(dropoffTime)
            dropoffWalkingTime          = try { if (json.isNull("dropoff_walking_time") == false) json.getInt("dropoff_walking_time") else null } catch (e: JSONException) { errors["dropoff_walking_time"] = "" + e; null } ?: dropoffWalkingTime
            proposedPickupTime          = try { if (json.isNull("proposed_pickup_time") == false) json.getString("proposed_pickup_time") else null } catch (e: JSONException) { errors["proposed_pickup_time"] = "" + e; null } ?: proposedPickupTime
            proposedPickupDate          = DateParser.parse(proposedPickupTime)
            proposedDropoffTime         = try { if (json.isNull("proposed_dropoff_time") == false) json.getString("proposed_dropoff_time") else null } catch (e: JSONException) { errors["proposed_dropoff_time"] = "" + e; null } ?: proposedDropoffTime
            proposedDropoffDate         = DateParser.parse(proposedDropoffTime)
            // A missing or rejected status falls back to the name "INITIAL" before the lookup. The
            // cast assumes that EnumLookup returns a RideStatus for this array.
            status                      = EnumLookup.lookup(RideStatus.values(), try { if (json.isNull("status") == false) json.getString("status") else null } catch (e: JSONException) { errors["status"] = "" + e; null } ?: "INITIAL") as RideStatus
            feedback                    = TalmeTra(try { if (json.isNull("user_feedback") == false) json.getJSONObject("user_feedback") else null } catch (e: JSONException) { errors["user_feedback"] = "" + e; null } ?: JSONObject())
            departurePosition           = Location2(try { if (json.isNull("departure_position") == false) json.getJSONObject("departure_position") else null } catch (e: JSONException) { errors["departure_position"] = "" + e; null } ?: JSONObject())
            destinationPosition         = Location2(try { if (json.isNull("destination_position") == false) json.getJSONObject("destination_position") else null } catch (e: JSONException) { errors["destination_position"] = "" + e; null } ?: JSONObject())
            payment                     = Invoice(try { if (json.isNull("payment") == false) json.getJSONObject("payment") else null } catch (e: JSONException) { errors["payment"] = "" + e; null } ?: JSONObject())
            busProfile                  = Vehicle(try { if (json.isNull("bus_profile") == false) json.getJSONObject("bus_profile") else null } catch (e: JSONException) { errors["bus_profile"] = "" + e; null } ?: JSONObject())
            // Depends on pickupDate and dropoffDate, so it must stay after both are parsed.
            tripDuration                = calculateDuration(pickupDate, dropoffDate)
            comment                     = try { if (json.isNull("comment") == false) json.getString("comment") else null } catch (e: JSONException) { errors["comment"] = "" + e; null } ?: ""
        } catch (e: JSONException) {
            // Only prints the trace. Any field not yet assigned when a JSONException reaches here
            // keeps its default, and nothing is added to errors.
            e.printStackTrace()
        }
    }

    /**
     * Satisfies IdentifiedItem with the booking id, so it is -1 when the JSON had no usable id.
     */
    override val id: Int get() = bookingId

    //region Parcelable

    override fun describeContents(): Int {
        // 0 declares that the parcel holds no special objects such as file descriptors.
        return 0
    }

    /**
     * The read side must consume these values in exactly this order and with these types. Any
     * reordering here has to be mirrored there, or later fields are read from the wrong bytes.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The source JSON goes first as text, ahead of the parsed fields that follow.
        dest.writeString(json.toString())
        dest.writeInt(bookingId)
        // Enums are stored as their value strings rather than their ordinals.
        dest.writeString(passengerStatus.value)
        dest.writeInt(requestedSeats)
        dest.writeParcelable(accessExtras, flags)
        dest.writeParcelable(bikeExtras, flags)
        dest.writeParcelable(pickupNode, flags)
        dest.writeString(pickupTime)
        // Date is Serializable, so each date is written through Java serialization next to its
        // original string.
        dest.writeSerializable(pickupDate)
        dest.writeString(initialPickupTime)
        dest.writeSerializable(initialPickupDate)
        dest.writeInt(pickupWalkingTime)
        dest.writeParcelable(dropoffNode, flags)
        dest.writeString(dropoffTime)
        dest.writeSerializable(dropoffDate)
        dest.writeInt(dropoffWalkingTime)
        dest.writeSerializable(proposedPickupDate)
        dest.writeSerializable(proposedDropoffDate)
        dest.writeString(status.value)
        dest.writeParcelable(feedback, flags)
        dest.writeParcelable(departurePosition, flags)
        dest.writeParcelable(destinationPosition, flags)
        dest.writeParcelable(payment, flags)
        dest.writeParcelable(busProfile, flags)
        dest.writeInt(tripDuration)
        // The errors map is written as its count, then alternating key and value strings, one pair
        // per entry.
        dest.writeInt(errors.size)
        for ((key, value) in errors) {
            dest.writeString(key)
            dest.writeString(value)
        }
        // comment is the last value written, after the errors pairs, so the reader can only reach
        // it once the whole map has been read.
        dest.writeString(comment)
    }

    //endregion Parcelable

    companion object {

        @JvmField
        val CREATOR = Booking2Creator()

        @JvmStatic
        fun calculateDuration(start: Date, end: Date): Int {
            val result = DateDiff.diff(DateValue(start), DateValue(end)).difference
            return result
        }
    }
}
