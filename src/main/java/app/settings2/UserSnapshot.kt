/*
 * Groups a user's profile, notification settings, billing config, sync state and field configs
 * into one snapshot. writeToParcel writes them into a Parcel in a fixed order, and
 * UserSnapshotCreator rebuilds the snapshot from it. Any change to this order must be matched on
 * the reading side.
 */
package app.settings2

import android.os.Parcel
import android.os.Parcelable
import app.config.FieldConfig
import app.core3.JsonModel
import org.json.JSONObject

class UserSnapshot : JsonModel {
    override val errors = HashMap<String, String>()
    override var json = JSONObject()
    var user_id: Int = -1
    override val id: Int get() = user_id
    var profileInfo: ProfileInfo = ProfileInfo()
    var userProfile: UserProfile = UserProfile()
    var notifications: AccountSettings = AccountSettings()
    var billing: AppConfig = AppConfig()
    var syncStatus = AppState.UP_TO_DATE
    /**
     * The type allows null, so items may be cleared to null as well as emptied.
     */
    var items: List<FieldConfig>? = mutableListOf()

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeString(json.toString())
            writeInt(user_id)
            // Each nested model is written with its own writeToParcel through writeParcelable.
            writeParcelable(profileInfo, flags)
            writeParcelable(userProfile, flags)
            writeParcelable(notifications, flags)
            writeParcelable(billing, flags)
            // The sync state goes out as its value string.
            writeString(syncStatus.value)
            // For a null list, writeTypedList writes a length of -1 in place of any elements.
            writeTypedList(items)
            // The errors pairs go last, with their count in front of them.
            writeInt(errors.size)
            for ((k, v) in errors) {
                writeString(k)
                writeString(v)
            }
        }
    }

    companion object {
        @JvmField val CREATOR = UserSnapshotCreator()
    }
}
