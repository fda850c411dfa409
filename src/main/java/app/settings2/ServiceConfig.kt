/*
 * Holds a feature flag with an enabled switch and a fixed-lines service URL. It is filled either
 * from a JSONObject, where readField pulls typed values and logs failures in errors, or from a
 * Parcel through ServiceConfigCreator and the Parcel constructor. writeToParcel and the Parcel
 * constructor share the order json text, enabled byte, URL string.
 */
package app.settings2

import android.os.Parcel
import android.os.Parcelable
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class ServiceConfig() : FeatureFlag() {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ServiceConfig> = ServiceConfigCreator()
    }

    override var json: JSONObject = JSONObject()

    /**
     * Stays empty when the JSON lacks enabled or the URL, or when the Parcel holds a null string.
     */
    var fixedLinesServiceUrl: String = ""
        private set

    override var enabled: Boolean = false

    override fun isEnabled() = enabled

    constructor(json: JSONObject?) : this() {
        try {
            json?.let {
                this.json = json

                // Reading stops at the first absent, null or mistyped field, so with enabled null
                // the URL is never read.
                readField<Boolean>("enabled")?.let { enabledField ->
                    this.enabled = enabledField
                } ?: return

                readField<String>("fixed_lines_service_url")?.let { fixedLinesUrl ->
                    this.fixedLinesServiceUrl = fixedLinesUrl
                } ?: return
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    // Typed read of a JSON key: null when the key is null or unreadable; read failures are recorded in errors.
    private inline fun <reified T> readField(key: String): T? =
        try {
            // isNull covers both a missing key and an explicit JSON null; neither adds to errors.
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
            // Getter failures are stored by key with the exception text, and the null return ends
            // the constructor early.
            errors[key] = e.toString()
            null
        }

    override fun describeContents(): Int = 0

    override fun writeToParcel(inField: Parcel, flags: Int) {
        inField.writeString(json.toString())
        inField.writeByte(if (enabled) 1 else 0)
        inField.writeString(fixedLinesServiceUrl)
    }

    constructor(inField: Parcel) : this() {
        inField.readString()?.let { json = JSONObject(it) }
        enabled = inField.readByte() != 0.toByte()
        inField.readString()?.let { fixedLinesServiceUrl = it }
    }
}
