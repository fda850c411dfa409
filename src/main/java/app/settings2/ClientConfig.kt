/*
 * Parses a client configuration flag from a JSONObject into an enabled flag, a client id, a token
 * and an API URL, and copies the same values to and from an Android Parcel. The JSON constructor
 * reads the keys in a fixed order and stops at the first one that is missing, null or unreadable.
 * Later fields then keep their empty defaults, and read failures are stored in the errors map.
 * writeToParcel and the Parcel constructor must stay in step field for field, because CREATOR
 * rebuilds objects through the latter.
 */
package app.settings2

import android.os.Parcel

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class ClientConfig() : FeatureFlag() {

    /**
     * Holds the very JSONObject passed to the JSON constructor, not a copy, and is what the json
     * property reads and writes.
     */
    var json6: JSONObject = JSONObject()
    /**
     * Stays false unless "enabled" was read as a boolean.
     */
    var enabled6: Boolean = false
    var clientId: String = ""
    var token: String = ""
    var apiUrl: String = ""

    /**
     * Each key is read only if every earlier key succeeded. For {"enabled":true,"client_id":"a"},
     * enabled6 becomes true and clientId becomes "a". Parsing then returns at the absent "token",
     * so token and apiUrl stay "", and nothing is written to errors.
     */
    constructor(json: JSONObject) : this() {
        try {
            json.let { json ->
                json6 = json

                enabled6 = try {

                    // isNull is true both for an absent key and for an explicit JSON null, and
                    // either case ends parsing here.
                    if (!json6.isNull("enabled")) {
                        // The when subject is a fixed class, so only the branch naming that same
                        // class runs; for "enabled" that is getBoolean.
                        when (Boolean::class.javaPrimitiveType) {
                            Int::class.javaPrimitiveType -> json.getInt("enabled") as Boolean
                            Long::class.javaPrimitiveType -> json.getLong("enabled") as Boolean
                            Double::class.javaPrimitiveType, Float::class.javaPrimitiveType -> json.getDouble("enabled") as Boolean
                            String::class.java -> json.getString("enabled") as Boolean
                            Boolean::class.javaPrimitiveType -> json.getBoolean("enabled")
                            JSONObject::class.java -> json.getJSONObject("enabled") as Boolean
                            JSONArray::class.java -> json.getJSONArray("enabled") as Boolean
                            else -> null
                        }!!
                    } else {
                        return // stop parsing, remaining fields keep their defaults
                    }
                } catch (e: JSONException) {
                    // A value that getBoolean cannot read, such as a number, is recorded under its
                    // key with the exception text before parsing stops.
                    errors["enabled"] = e.toString()
                    return  // stop parsing, remaining fields keep their defaults
                } as Boolean


                clientId = try {
                    if (!json6.isNull("client_id")) {
                        // As with "enabled", the fixed subject selects only the getString branch.
                        when (String::class.java) {
                            Int::class.javaPrimitiveType -> json.getInt("client_id") as String
                            Long::class.javaPrimitiveType -> json.getLong("client_id") as String
                            Double::class.javaPrimitiveType, Float::class.javaPrimitiveType -> json.getDouble("client_id") as String
                            String::class.java -> json.getString("client_id") as String
                            Boolean::class.javaPrimitiveType -> json.getBoolean("client_id") as String
                            JSONObject::class.java -> json.getJSONObject("client_id") as String
                            JSONArray::class.java -> json.getJSONArray("client_id") as String
                            else -> null
                        }!!
                    } else {
                        return  // stop parsing, remaining fields keep their defaults
                    }
                } catch (e: JSONException) {
                    errors["client_id"] = e.toString()
                    return  // stop parsing, remaining fields keep their defaults
                } as String

                token = try {
                    if (!json6.isNull("token")) {
                        when (String::class.java) {
                            Int::class.javaPrimitiveType -> json.getInt("token") as String
                            Long::class.javaPrimitiveType -> json.getLong("token") as String
                            Double::class.javaPrimitiveType, Float::class.javaPrimitiveType -> json.getDouble("token") as String
                            String::class.java -> json.getString("token") as String
                            Boolean::class.javaPrimitiveType -> json.getBoolean("token") as String
                            JSONObject::class.java -> json.getJSONObject("token") as String
                            JSONArray::class.java -> json.getJSONArray("token") as String
                            else -> null
                        }!!
                    } else {
                        return  // stop parsing, remaining fields keep their defaults
                    }
                } catch (e: JSONException) {
                    errors["token"] = e.toString()
                    return  // stop parsing, remaining fields keep their defaults
                } as String

                // This is the last key read. Whether it is absent or unreadable, the outcome is an
                // early return, so apiUrl is only replaced by a readable value.
                apiUrl = try {
                    if (!json6.isNull("api_url")) {
                        when (String::class.java) {
                            Int::class.javaPrimitiveType -> json.getInt("api_url") as String
                            Long::class.javaPrimitiveType -> json.getLong("api_url") as String
                            Double::class.javaPrimitiveType, Float::class.javaPrimitiveType -> json.getDouble("api_url") as String
                            String::class.java -> json.getString("api_url") as String
                            Boolean::class.javaPrimitiveType -> json.getBoolean("api_url") as String
                            JSONObject::class.java -> json.getJSONObject("api_url") as String
                            JSONArray::class.java -> json.getJSONArray("api_url") as String
                            else -> null
                        }!!
                    } else {
                        null
                    }
                } catch (e: JSONException) {
                    errors["api_url"] = e.toString()
                    null
                } ?: return  // stop parsing, apiUrl keeps its default

            }

        } catch (e: JSONException) {
            e.printStackTrace()
        }

    }

    /**
     * Reports the parsed flag, so a config whose JSON lacks "enabled" reads as disabled.
     */
    override fun isEnabled(): Boolean {
        return enabled6
    }

    /**
     * Backed by json6, so replacing it here replaces the object that writeToParcel serialises.
     */
    override var json: JSONObject
        get() = json6
        set(value) { json6 = value }

    /**
     * No file descriptors are written, so no special content flags are reported.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Reads in writeToParcel's order; the flag is one byte, 1 for true and 0 for false.
     */
    constructor(parcel: Parcel) : this() {
        // A null string keeps the empty JSONObject; otherwise the text from writeToParcel is
        // parsed into a new object.
        parcel.readString()?.let { json6 = JSONObject(it) }
        enabled6 = parcel.readByte() != 0.toByte()
        // Null strings keep the "" defaults for these three fields.
        parcel.readString()?.let { clientId = it }
        parcel.readString()?.let { token = it }
        parcel.readString()?.let { apiUrl = it }
    }

    /**
     * The reader must consume json6, enabled6, clientId, token and apiUrl in this order.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(json6.toString())
        parcel.writeByte(if (enabled6) 1 else 0)
        parcel.writeString(clientId)
        parcel.writeString(token)
        parcel.writeString(apiUrl)
    }

    companion object {
        @JvmField
        val CREATOR = ConfigCreator()
    }
}
