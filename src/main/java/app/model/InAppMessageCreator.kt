/*
 * Rebuilds an InAppMessage from a Parcel by reading its values one after another, so the reads
 * must follow the exact order in which they were written. Nullable strings are applied only when
 * present, which leaves the message's defaults in place otherwise. Enum fields arrive as their key
 * strings and are resolved through EnumLookup against the enum's values.
 */
package app.model

import android.os.Parcel
import android.os.Parcelable
import app.settings2.LoginType
import app.util3.EnumLookup
import org.json.JSONObject
import java.util.Date

class InAppMessageCreator: Parcelable.Creator<InAppMessage> {

    override fun createFromParcel(parcel: Parcel): InAppMessage {
        val value = InAppMessage()
        parcel.readString()?.let {
            value.json = JSONObject(it)
        }
        value.id = parcel.readInt()
        parcel.readString()?.let {
            value.shortTitle = it
        }
        value.longTitle = parcel.readString()
        parcel.readString()?.let {
            value.shortText = it
        }
        value.longText = parcel.readString()
        value.shortImage = parcel.readString()
        value.image = parcel.readString()
        parcel.readString()?.let {
            value.actionType = EnumLookup.fromKey(ActionType.values(), it)
        }
        value.actionUrl = parcel.readString()
        parcel.readString()?.let {
            value.notificationType = EnumLookup.fromKey(LoginType.values(), it)
        }
        parcel.readString()?.let {
            value.startDateText = it
        }
        value.startDate = parcel.readSerializable() as Date
        parcel.readString()?.let {
            value.endDateText = it
        }
        value.endDate = parcel.readSerializable() as Date
        value.assets = parcel.createStringArrayList()
        // Extras are stored as a count followed by that many key and value strings, read in pairs.
        val extraCount = parcel.readInt()
        for (i in 0 until extraCount) {
            val key = parcel.readString() ?: continue
            val value2 = parcel.readString() ?: continue
            value.extras[key] = value2
        }
        return value
    }

    /**
     * Supplies an empty array of the requested size when Parcelable arrays are unpacked.
     */
    override fun newArray(size: Int): Array<InAppMessage?> {
        return arrayOfNulls(size)
    }

}
