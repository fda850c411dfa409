/*
 * Rebuilds a UserProfile from a parcel by reading, in order, the JSON text, user_id, login_type,
 * private_last_name, remote_notification_user_id, the errors map and the timezone id. The data
 * must have been written in exactly this order. Each string that reads as null leaves the matching
 * field as UserProfile() set it.
 */
package app.settings2

import android.os.Parcel
import android.os.Parcelable
import app.util3.EnumLookup
import org.json.JSONObject
import java.util.TimeZone

class UserProfileCreator : Parcelable.Creator<UserProfile> {

    override
    fun createFromParcel(parcel: Parcel): UserProfile {
        val instance = UserProfile()
        parcel.readString()?.let { instance.json = JSONObject(it) }
        instance.user_id = parcel.readInt()
        parcel.readString()?.let { instance.login_type = EnumLookup.fromValue(LoginType.values(), it) }
        parcel.readParcelable<FeatureFlag>(FeatureFlag::class.java.classLoader)?.let { instance.private_last_name = it }
        parcel.readString()?.let { instance.remote_notification_user_id = EnumLookup.fromValue(IdType.values(), it) }
        // The count is read once as the loop bound. Each entry is a key string followed by a value
        // string, and it is stored only when both are non-null.
        for (i in 0 until parcel.readInt()){
            parcel.readString()?.also { key ->
                parcel.readString()?.also { value ->
                    instance.errors[key] = value
                }
            }
        }
        // A null timezone string leaves both timezoneId and timeZone unchanged.
        parcel.readString()?.also {
            instance.timezoneId = it
            // TimeZone.getTimeZone returns GMT for an id it does not recognise; an empty id
            // (no timezone given) keeps the device default.
            instance.timeZone = if (it.isNotEmpty()) TimeZone.getTimeZone(it) else TimeZone.getDefault()
        }
        return instance
    }

    override
    fun newArray(size: Int): Array<UserProfile?> {
        return arrayOfNulls(size)
    }
}
