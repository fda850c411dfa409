/*
 * Builds a user profile from a JSONObject, one field at a time. A failed read records its
 * exception text in errors under the JSON key, leaves that field at its default and lets
 * construction go on. The private readField helper returns null for absent or JSON-null keys and
 * otherwise uses the typed org.json getter. writeToParcel flattens the profile into a parcel, and
 * UserProfileCreator handles the reverse.
 */
package app.settings2

import android.os.Parcel
import app.core3.JsonModel
import app.util3.EnumLookup
import java.util.TimeZone
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class UserProfile() : JsonModel {
    override val id: Int get() = user_id
    override val errors = HashMap<String, String>()
    override var json = JSONObject()
    var user_id: Int = -1
    var login_type: LoginType = LoginType.EMAIL
    var private_last_name: FeatureFlag = FeatureFlag()
    var remote_notification_user_id: IdType = IdType.ID
    var terms_acceptance_message: String? = null
    var opt_in_market_message: String? = null
    var timezoneId: String = ""
    var timeZone: TimeZone = TimeZone.getDefault()
    /**
     * The keeps the raw object as json even when some fields fail, so errors and json together
     * describe what was received.
     */
    constructor(json: JSONObject) : this() {
        this.json = json
        try {
            // The EMAIL default is only replaced when the key holds a non-null string. That string
            // is mapped to a LoginType through EnumLookup.
            json.readField<String>("login_type")?.let { login_type = EnumLookup.fromValue(LoginType.values(), it) }
        } catch (e: JSONException) {
            errors["login_type"] = e.toString()
        }
        var lastName: JSONObject? = null
        try {
            lastName = json.readField<JSONObject>("private_last_name")
        } catch (e: JSONException) {
            errors["private_last_name"] = e.toString()
        }
        // FeatureFlag is built even when lastName is null, which happens when the key is absent,
        // JSON null or failed to read.
        private_last_name = FeatureFlag(lastName)
        var remoteNotificationUserId: String? = null
        try {
            remoteNotificationUserId = json.readField<String>("remote_notification_user_id")
        } catch (e: JSONException) {
            errors["remote_notification_user_id"] = e.toString()
        }
        // A missing or failed read still goes through EnumLookup, with an empty string in place of
        // the value.
        remote_notification_user_id = EnumLookup.fromValue(IdType.values(), remoteNotificationUserId ?: "")
        try {
            terms_acceptance_message = json.readField("terms_acceptance_message")
        } catch (e: JSONException) {
            errors["terms_acceptance_message"] = e.toString()
        }
        try {
            opt_in_market_message = json.readField("opt_in_market_message")
        } catch (e: JSONException) {
            errors["opt_in_market_message"] = e.toString()
        }
        var timezone: String? = null
        try {
            timezone = json.readField<String>("timezone")
        } catch (e: JSONException) {
            errors["timezone"] = e.toString()
        }
        // A missing or unreadable timezone leaves the id empty
        timezoneId = timezone ?: ""
        // Without a timezone value the time zone stays the device default.
        timeZone = if (timezone != null) TimeZone.getTimeZone(this.timezoneId) else TimeZone.getDefault()
    }
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeString(json.toString())
            writeInt(user_id)
            // Enums are written as their value strings, not as ordinals.
            writeString(login_type.value)
            writeParcelable(private_last_name, flags)
            writeString(remote_notification_user_id.value)
            // Error entries are written as key/value pairs with their count in front of them.
            writeInt(errors.size)
            for ((k, v) in errors) {
                writeString(k)
                writeString(v)
            }
            // The resolved timeZone is not written; only timezoneId goes into the parcel.
            writeString(timezoneId)
        }
    }

    companion object {
        /**
         * JvmField makes CREATOR a static field, which Android's Parcelable lookup requires.
         */
        @JvmField val CREATOR = UserProfileCreator()
    }

}
/**
 * Returns null for supported types when the key is absent or JSON null, and null for any type not
 * listed.
 */
private inline fun <reified I : Any> JSONObject.readField(field: String): I? {
    return if (isNull(field)) null else when(I::class) {
        Int::class -> getInt(field) as I
        Long::class -> getLong(field) as I
        Double::class -> getDouble(field) as I
        Float::class -> getDouble(field) as I
        String::class -> getString(field) as I
        Boolean::class -> getBoolean(field) as I
        JSONObject::class -> getJSONObject(field) as I
        JSONArray::class -> getJSONArray(field) as I
        else -> null
    }
}
