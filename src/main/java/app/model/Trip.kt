package app.model

import android.os.Parcel
import app.core3.JsonModel
import app.util3.EnumLookup
import app.util3.DateParser
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.util.ArrayList
import java.util.Date
import java.util.HashMap

class Trip : JsonModel {
    // not in json
    var sequence: Int = 0

    // errors met while reading the json, by key
    override val errors = HashMap<String, String>()

    override var id = -1
    override var json = JSONObject()

    var status = BookingStatus.INITIAL // booking status of trip
    var extrasAccess = Booking() // extras access
    var initialPickupTime: String = "" // the original pickup time of trip
    var initialPickupDate: Date? = Date() // the date value of the original pickup time
    var referencePickupTimeText: String? = null // the reference pickup time
    var referencePickupDate: Date? = null
    var proposedPickupTime: String? = "" // the proposed pickup time of trip
    var proposedPickupDate: Date? = Date() // the date value of the proposed pickup time
    var proposedDropoffTime: String? = ""
    var pickupWaitingTime: Int = -1  // the remaining pickup waiting time
    var pickupWalkingTime: Int = -1  // the walking time to the pickup node
    var dropoffWalkingTime: Int = -1 // the walking time from the dropoff node
    var pickupTimeText: String? = null
    var pickupDate: Date? = Date()
    var pickupNode: Node? = Node() // the scheduled pickup node for the trip
    var dropoffTimeText: String? = null
    var dropoffDate: Date? = Date()
    var dropoffNode: Node? = Node() // the scheduled dropoff node for the trip
    var dropoffRemainingTime: Int = -1
    var departurePosition: Location2? = Location2() // the position I started my trip
    var destinationPosition: Location2? = Location2() // my destination position
    var refreshFrequency: Int = -1
    var requestedSeats: Int = -1 // the seats the booking holds now
    var userMessage: String? = "" // any message to be displayed to the user
    var duration: Int = -1 // total time of trip
    var busProfile: Vehicle? = null
    var tripMap: ArrayList<Node>? = null // the nodes of the trip
    var driverLocation: GeoPoint? = null

    constructor() {
    }

    constructor(json: JSONObject) : this() {
        try {
            // This must run before any readValue call, because readValue tests for null against
            // json, not against its json argument.
            this.json = json
            // Without an id key, id keeps its current value, which is -1.
            id = readValue<Int>(json, "id", errors) ?: id
            status = EnumLookup.find(BookingStatus.values(), readValue<String>(json, "passenger_status", errors) ?: "")
            extrasAccess = Booking(readValue<JSONObject>(json, "extras_access", errors) ?: JSONObject())
            initialPickupTime = readValue<String>(json, "initial_pickup_time", errors) ?: initialPickupTime
            initialPickupDate = DateParser.parse(initialPickupTime)
            referencePickupTimeText = readValue<String>(json, "reference_pickup_time", errors)
            referencePickupDate = if (referencePickupTimeText != null) DateParser.parse(referencePickupTimeText!!) else null
            proposedPickupTime = readValue<String>(json, "proposed_pickup_time", errors) ?: proposedPickupTime
            proposedPickupDate = DateParser.parse(proposedPickupTime!!)
            proposedDropoffTime = readValue<String>(json, "proposed_dropoff_time", errors) ?: proposedDropoffTime
            // parsed again, the result is not kept
            DateParser.parse(proposedPickupTime!!)
            pickupWaitingTime = readValue<Int>(json, "pickup_waiting_time", errors) ?: pickupWaitingTime
            pickupWalkingTime = readValue<Int>(json, "pickup_walking_time", errors) ?: pickupWalkingTime
            dropoffWalkingTime = readValue<Int>(json, "dropoff_walking_time", errors) ?: dropoffWalkingTime
            // Passing null for errors means a failed pickup_time read is not recorded. The Date()
            // set at construction stays in place.
            pickupTimeText = readValue<String>(json, "pickup_time", null)
            pickupDate = if (pickupTimeText != null) DateParser.parse(pickupTimeText!!) else pickupDate
            pickupNode = Node(readValue<JSONObject>(json, "pickup_node", errors) ?: JSONObject())
            dropoffTimeText = readValue<String>(json, "dropoff_time", null)
            dropoffDate = if (dropoffTimeText != null) DateParser.parse(dropoffTimeText!!) else dropoffDate
            dropoffNode = Node(readValue<JSONObject>(json, "dropoff_node", errors) ?: JSONObject())
            dropoffRemainingTime = readValue<Int>(json, "dropoff_remaining_time", errors) ?: dropoffRemainingTime
            departurePosition = Location2(readValue<JSONObject>(json, "departure_position", errors) ?: JSONObject())
            destinationPosition = Location2(readValue<JSONObject>(json, "destination_position", errors) ?: JSONObject())
            refreshFrequency = readValue<Int>(json, "refresh_frequency", errors) ?: refreshFrequency
            requestedSeats = readValue<Int>(json, "requested_seats", errors) ?: requestedSeats
            // Both dates must be non-null here. When pickup_time or dropoff_time is absent, the
            // construction-time Date() is used instead.
            duration = computeDuration(pickupDate!!, dropoffDate!!)
            userMessage = readValue<String>(json, "user_message", errors) ?: userMessage
            // Unlike the nodes, which get an empty JSONObject, Vehicle receives null when
            // bus_profile is missing.
            busProfile = Vehicle(readValue<JSONObject>(json, "bus_profile", errors))
            tripMap = parseTripMap(readValue<JSONArray>(json, "trip_map", errors))
            driverLocation = readValue<JSONObject>(json, "driver_location", errors)?.let { GeoPoint(it) }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    // reads the value of the key as T; null when missing, a JSONException is stored in errors if given
    private inline fun <reified T> readValue(json: JSONObject, key: String, errors: HashMap<String, String>?): T? {
        return try {
            // A missing key and an explicit JSON null both return null here without touching
            // errors; only a value of the wrong type records an entry.
            if (!json.isNull(key)) {
                val value: T? = when (T::class) {
                    Int::class -> json.getInt(key) as T
                    Long::class -> json.getLong(key) as T
                    Double::class, Float::class -> json.getDouble(key) as T
                    String::class -> json.getString(key) as T
                    Boolean::class -> json.getBoolean(key) as T
                    JSONObject::class -> json.getJSONObject(key) as T
                    JSONArray::class -> json.getJSONArray(key) as T
                    else -> null
                }
                // Only the listed types are read. Any other T reaches this line with null and
                // throws a NullPointerException, which the catch below does not handle.
                value!!
            } else {
                null
            }
        } catch (e: JSONException) {
            errors?.put(key, e.toString())
            null
        }
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The write order here is the read order the creator must follow.
        dest.writeString(json.toString())
        dest.writeInt(id)
        dest.writeString(this.status.value)
        dest.writeString(this.initialPickupTime)
        dest.writeSerializable(this.initialPickupDate)
        dest.writeString(this.referencePickupTimeText)
        dest.writeSerializable(this.referencePickupDate)
        dest.writeSerializable(this.proposedPickupDate)
        dest.writeSerializable(this.proposedPickupDate)
        dest.writeInt(this.pickupWalkingTime)
        dest.writeInt(this.dropoffWalkingTime)
        dest.writeString(this.pickupTimeText)
        dest.writeSerializable(this.pickupDate)
        dest.writeParcelable(this.pickupNode, flags)
        dest.writeString(this.dropoffTimeText)
        dest.writeSerializable(this.dropoffDate)
        dest.writeParcelable(this.dropoffNode, flags)
        dest.writeInt(this.dropoffRemainingTime)
        dest.writeParcelable(this.departurePosition, flags)
        dest.writeParcelable(this.destinationPosition, flags)
        dest.writeInt(this.refreshFrequency)
        // A null tripMap is written as a -1 length, and Parcel reads that back as null.
        dest.writeTypedList(this.tripMap)
        dest.writeString(this.userMessage)
        dest.writeInt(this.duration)
        dest.writeParcelable(this.busProfile, flags)
        dest.writeParcelable(this.driverLocation, flags)

        // Errors are written last, as their count, then key and value for each entry.
        dest.writeInt(this.errors.size)
        this.errors.forEach {
            dest.writeString(it.key)
            dest.writeString(it.value)
        }
    }

    companion object {
        @JvmField val CREATOR = TripCreator()

        // time between the pickup and the dropoff date
        fun computeDuration(pickupDate: Date, dropoffDate: Date): Int {
            return Booking2.calculateDuration(pickupDate, dropoffDate)
        }

        fun parseTripMap(json: JSONArray?): ArrayList<Node>? {
            if (json == null) return null
            val tripMap: ArrayList<Node> = ArrayList<Node>()
            for (i in 0 until json.length()) {
                // Every element must be a JSON object; any other element throws
                // ClassCastException.
                val node = json[i] as JSONObject
                tripMap.add(Node(node))
            }
            // An empty trip_map gives null, so callers get null both when the key is missing and
            // when the array is empty.
            return if (tripMap.isNotEmpty()) tripMap else null
        }
    }
}
