package app.config

import android.os.Parcel
import app.core3.JsonModel
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Schema for a single configured field from a backend config
 * @param json POJO object describing field configuration
 */
class FieldConfig(json: JSONObject?) : JsonModel {

    /* Json keys (and data mappings) */
    companion object JsonKeys {
        @JvmField
        val CREATOR = FieldConfigCreator()
        const val KEY = "key"
        const val DISPLAY_NAME_KEY = "display_name"
        const val TYPE_KEY = "type"
        const val WRITABLE_KEY = "is_writable"
        const val IMPERSONATE_KEY = "is_used_in_impersonate"
        const val REQUIRED_KEY = "is_required"
        const val ORDER_KEY = "order"
        const val OPTIONS_KEY = "options"
    }

    /* Errors collected while reading json fields, by key */
    override val errors = HashMap<String, String>()

    /* Backing json */
    override var json: JSONObject = JSONObject()

    /* Json to POJO mapping fields */
    var key: String = ""
    var displayName: String = ""
    var type: String = ""
    var inputOnly: Boolean = false
    var required: Boolean = false
    var order: Int = 1
    var options = ArrayList<Option>()

    /** Object initialization */
    init {
        /* Map json to POJO */
        if (null != json) {
            // The backing json is stored before mapping, so getJson returns the full input even if
            // mapping stops partway.
            try {
                /* Set local reference to json */
                this.json = json

                /* Map json fields to POJO fields, keeping defaults for missing or invalid values */
                this.key = json.tryGet<String>(KEY) ?: key
                this.displayName = json.tryGet<String>(DISPLAY_NAME_KEY) ?: displayName
                this.type = json.tryGet<String>(TYPE_KEY) ?: type
                val writable = json.tryGet<Boolean>(WRITABLE_KEY) ?: false
                val usedInImpersonate = json.tryGet<Boolean>(IMPERSONATE_KEY) ?: false
                // inputOnly is true only when writable and not used in impersonate: writable=true
                // with impersonate=false gives true, both true gives false.
                inputOnly = writable && !usedInImpersonate
                this.required = json.tryGet<Boolean>(REQUIRED_KEY) ?: false
                this.order = json.tryGet<Int>(ORDER_KEY) ?: order
                json.tryGet<JSONArray>(OPTIONS_KEY)?.let { arr ->
                    for (i in 0 until arr.length()) {
                        // A non-object entry throws here, ending the loop; options added so far
                        // are kept and the exception is caught below.
                        arr.getJSONObject(i)?.let { json ->
                            options.add(Option(json))
                        }
                    }
                }
            }
            catch (e: JSONException) {
                // The error is only printed; fields mapped before the failure keep their values
                // and the rest keep their defaults.
                e.printStackTrace()
            }
        }
    }

    /** Reads the value of the specified type for a JSON key (null if missing; parse errors are recorded) */
    private inline fun <reified T> JSONObject.tryGet(key: String): T? {
        return try {
            // A missing key or JSON null returns null without recording a parse error.
            if (!isNull(key)) {
                when (T::class.java) {
                    Int::class.javaObjectType -> getInt(key) as T
                    Long::class.javaObjectType -> getLong(key) as T
                    Double::class.javaObjectType, Float::class.javaObjectType -> getDouble(key) as T
                    String::class.java -> getString(key) as T
                    Boolean::class.javaObjectType -> getBoolean(key) as T
                    JSONObject::class.java -> getJSONObject(key) as T
                    JSONArray::class.java -> getJSONArray(key) as T
                    else -> null
                }!!
            } else null
        } catch (e: JSONException) {
            // A wrong-typed value is recorded under its key and the caller falls back to its
            // default.
            errors[key] = e.toString()
            null
        }
    }

    /** Sets the backing json */
    @JvmName("assignJson")
    fun setJson(json: JSONObject) {
        this.json = json
    }

    /** JsonModel: Signature conforming getter */
    /* Parcelable interface */

    /** Parcelable: Contents description */
    override fun describeContents(): Int = 0

    /** Parcelable: Writes this object to a Parcel container */
    override fun writeToParcel(parcel: Parcel, flags: Int) = with(parcel) {
        // The read side must read the fields back in this same order; the booleans are written as
        // 1 or 0 bytes.
        writeString(json.toString())
        writeString(key)
        writeString(displayName)
        writeString(type)
        writeByte((if (inputOnly) 1 else 0).toByte())
        writeByte((if (required) 1 else 0).toByte())
        writeInt(order)
        writeTypedList(options)
    }
}
