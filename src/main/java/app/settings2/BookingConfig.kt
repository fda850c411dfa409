/*
 * Holds a booking feature flag with an enabled switch and a maximum count of bookable dates.
 * Values come either from a JSONObject, read through readField with failures logged in errors, or
 * from a Parcel via BookingConfigCreatorAlt. writeToParcel and the Parcel constructor both use the
 * order json text, enabled as a byte, then maxBookableDates.
 */
package app.settings2

import android.os.Parcel
import android.os.Parcelable
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class BookingConfig() : FeatureFlag() {
    override var json: JSONObject = JSONObject()

    /**
     * Only this class can assign it, through the JSON or the Parcel constructor.
     */
    var maxBookableDates: Int = -1
        private set

    override var enabled: Boolean = false

    override fun isEnabled() = enabled

    constructor(json: JSONObject?) : this() {
        try {
            json?.let {
                this.json = json

                // Reading stops at the first field that is absent, null or of the wrong type; with
                // enabled missing, both keep their defaults, false and -1.
                readField<Boolean>("enabled")?.let { enabledField ->
                    this.enabled = enabledField
                } ?: return

                readField<Int>("max_bookable_dates")?.let { maxBookableDatesField ->
                    this.maxBookableDates = maxBookableDatesField
                } ?: return
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    // Typed read of a JSON key: null when the key is null or unreadable; read failures are recorded in errors.
    private inline fun <reified T> readField(key: String): T? =
        try {
            // Picks the getter matching T; absent keys and JSON nulls give null, and wrong types
            // add an errors entry and also give null.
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
                value!!
            } else {
                null
            }
        } catch (e: JSONException) {
            errors[key] = e.toString()
            null
        }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<BookingConfig> = BookingConfigCreatorAlt()
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(inField: Parcel, flags: Int) {
        inField.writeString(json.toString())
        // The flag is written as one byte, 1 or 0; the Parcel constructor turns any nonzero byte
        // back into true.
        inField.writeByte(if (enabled) 1 else 0)
        inField.writeInt(maxBookableDates)
    }

    constructor(inField: Parcel) : this () {
        inField.readString()?.let { json = JSONObject(it) }
        enabled = inField.readByte() != 0.toByte()
        maxBookableDates = inField.readInt()
    }
}
