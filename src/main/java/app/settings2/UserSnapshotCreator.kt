/*
 * Rebuilds a UserSnapshot from a parcel in a fixed order: JSON text, user id, four nested
 * parcelables, the sync status string, a typed list of FieldConfig, then counted error pairs; a
 * nested value or string read as null leaves the snapshot's default in place.
 */
package app.settings2

import android.os.Parcel
import android.os.Parcelable
import app.config.FieldConfig
import app.util3.EnumLookup
import org.json.JSONObject

class UserSnapshotCreator : Parcelable.Creator<UserSnapshot> {
    override fun createFromParcel(parcel: Parcel): UserSnapshot {
        val result = UserSnapshot()
        val s = parcel.readString()
        if (s != null) {
            result.json = JSONObject(s)
        }
        result.user_id = parcel.readInt()

        parcel.readParcelable<ProfileInfo>(ProfileInfo::class.java.classLoader)?.also { result.profileInfo = it }
        parcel.readParcelable<UserProfile>(UserProfile::class.java.classLoader)?.also { result.userProfile = it }
        // The class loader is taken from the runtime class of the snapshot's current notifications
        // value.
        parcel.readParcelable<AccountSettings>(result.notifications.javaClass.classLoader)?.also { result.notifications = it }
        parcel.readParcelable<AppConfig>(AppConfig::class.java.classLoader)?.also { result.billing = it }
        // The status string is matched against AppState's values through EnumLookup.
        parcel.readString()?.let { result.syncStatus = EnumLookup.findByValue(AppState.values(), it) }
        result.items = parcel.createTypedArrayList(FieldConfig.CREATOR)
        repeat(parcel.readInt()) {
            val key = parcel.readString()
            val value = parcel.readString()
            if (key != null && value != null) result.errors[key] = value
        }
        return result
    }

    override fun newArray(size: Int): Array<UserSnapshot?> {
        return arrayOfNulls(size)
    }
}
