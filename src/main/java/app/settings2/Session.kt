/*
 * Turns a booking settings JSON object into typed fields and writes them to an Android Parcel. The
 * constructor stores the raw object, then reads each key through the private readers: numbers fall
 * back to -1, and nested objects are wrapped in config and flag types. Failed reads are recorded
 * in errors under their key. The links array becomes ConfirmationData items through parseEntries.
 * writeToParcel writes the raw JSON first and then the fields in a fixed order, and whatever reads
 * the parcel must follow that same order.
 */
package app.settings2

import android.os.Parcel
import app.core3.JsonModel
import app.util3.DateParser
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class Session() : JsonModel {
    /**
     * Stays -1 when the key is missing, null or unreadable, because the reader then returns null
     * and the elvis keeps the current value.
     */
    var maxBookingDay = -1
    var maxSeatsInBus = -1
    var cancellationThreshold = -1
    var multiDate = BookingConfig()
    var multinode = FeatureFlag()
    var changeBookingSeats = FeatureFlag()
    var comment = FeatureFlag()
    var universalLinks = arrayListOf<ConfirmationData>()
    /**
     * Null only when no JSON was given; otherwise the constructor always assigns a FeatureFlag,
     * even when the key is absent.
     */
    var selfPickup: FeatureFlag? = null
    var fixedLines = ServiceConfig()
    /** Whether booking is on in the territory: the booking object's own "enabled". */
    val enabled: Boolean get() = json.optBoolean("enabled", false)

    constructor(json: JSONObject?): this() {
        // A null argument leaves every default in place: an empty JSON object, no errors and -1
        // numbers.
        if (json == null) return
        try {
            // Assigned first, so enabled and the parceled JSON string reflect the input even if a
            // later step throws.
            this.json = json
            maxBookingDay = readInt(json, "max_booking_day", errors) ?: maxBookingDay
            maxSeatsInBus = readInt(json, "max_seats_in_bus", errors) ?: maxSeatsInBus
            cancellationThreshold = readInt(json, "cancellation_threshold", errors) ?: cancellationThreshold
            multiDate = BookingConfig(readObject(json, "multi_date", errors))
            multinode = FeatureFlag(readObject(json, "multinode", errors))
            changeBookingSeats = FeatureFlag(readObject(json, "change_booking_seats", errors))
            comment = FeatureFlag(readObject(json, "comment", errors))
            // Read errors for this key are not recorded
            selfPickup = FeatureFlag(readObject(json, "self_pickup", null))
            val date_formats = readArray(json, "all_available_services", errors) ?: JSONArray()
            val parsed = ArrayList<Any?>()
            for (i in 0 until date_formats.length()) {
                // Entries that are not strings are skipped.
                val format = date_formats.get(i) as? String ?: continue
                parsed.add(DateParser.parse(format))
            }
            val links = readArray(json, "universal_links", errors)
            // A missing or unreadable array gives null here, and parseEntries then returns an
            // empty list.
            universalLinks = parseEntries(links)
            fixedLines = ServiceConfig(readObject(json, "fixed_lines", errors))
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    override var id = -1
    override var json = JSONObject()
    override val errors = hashMapOf<String, String>()

    companion object {
        @JvmStatic
        @Throws(JSONException::class)
        fun parseEntries(array: JSONArray?): ArrayList<ConfirmationData> {
            val linksArr = ArrayList<ConfirmationData>()
            if (array != null) {
                for (i in 0 until array.length()) {
                    val item = array.get(i) as JSONObject
                    val data = ConfirmationData()
                    try {
                        data.json = item
                        // Failures go into the item's own extras, not the session's errors. For
                        // example, {"name":"a","link":"b"} gives customerId "a" and status "b",
                        // and paymentMethodId keeps its default.
                        data.customerId = readString(item, "name", data.extras) ?: data.customerId
                        data.paymentMethodId = readString(item, "display_name", data.extras) ?: data.paymentMethodId
                        data.status = readString(item, "link", data.extras) ?: data.status
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                    // The item is added even after a failed read, so the list length equals the
                    // array length.
                    linksArr.add(data)
                }
            }
            return linksArr
        }

        // Each reader returns null for a missing or null key and records a failed read under its key
        private fun readInt(json: JSONObject, key: String, errors: MutableMap<String, String>?): Int? =
            try {
                // isNull is true for both an absent key and JSON null. getInt also accepts a
                // numeric string, so "30" gives 30, while "abc" records an error and gives null.
                if (!json.isNull(key)) json.getInt(key) else null
            } catch (e: JSONException) {
                errors?.put(key, e.toString())
                null
            }

        private fun readString(json: JSONObject, key: String, errors: MutableMap<String, String>?): String? =
            try {
                if (!json.isNull(key)) json.getString(key) else null
            } catch (e: JSONException) {
                errors?.put(key, e.toString())
                null
            }

        private fun readObject(json: JSONObject, key: String, errors: MutableMap<String, String>?): JSONObject? =
            try {
                if (!json.isNull(key)) json.getJSONObject(key) else null
            } catch (e: JSONException) {
                errors?.put(key, e.toString())
                null
            }

        private fun readArray(json: JSONObject, key: String, errors: MutableMap<String, String>?): JSONArray? =
            try {
                if (!json.isNull(key)) json.getJSONArray(key) else null
            } catch (e: JSONException) {
                errors?.put(key, e.toString())
                null
            }

        // Parcelable requires a static CREATOR field, and @JvmField exposes it as one.
        @JvmField val CREATOR = SessionCreator()
    }

    override fun describeContents(): Int {
        // Zero means the parcel holds no file descriptors.
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(json.toString())
        parcel.writeInt(id)
        parcel.writeInt(maxBookingDay)
        parcel.writeInt(maxSeatsInBus)
        parcel.writeInt(cancellationThreshold)
        parcel.writeParcelable(multiDate, flags)
        // changeBookingSeats is written before multinode, which differs from the declaration
        // order.
        parcel.writeParcelable(changeBookingSeats, flags)
        parcel.writeParcelable(multinode, flags)
        parcel.writeParcelable(selfPickup, flags)
        parcel.writeParcelable(fixedLines, flags)
        parcel.writeParcelable(comment, flags)
        // Writes the element count and then each element, so an empty list writes only 0.
        parcel.writeTypedList(universalLinks)
    }
}
