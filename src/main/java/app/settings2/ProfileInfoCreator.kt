/*
 * Reads a ProfileInfo back from a parcel in this order: a JSON string, an int id, the contact
 * mail, a typed list of phone contacts, three link strings, ten more link strings, and finally an
 * int count followed by key and value strings for the errors map.
 */
package app.settings2

import android.os.Parcel
import android.os.Parcelable
import java.util.ArrayList
import org.json.JSONObject

/**
 * Rebuilds ProfileInfo from a parcel. A parcel carries no field names, so every read must match
 * the writer's field order and types.
 */
class ProfileInfoCreator : Parcelable.Creator<ProfileInfo> {

    override
    fun createFromParcel(parcel: Parcel): ProfileInfo {
        val instance = ProfileInfo()
        // A null string keeps the instance's default JSON; a non-null one must parse, or
        // JSONObject throws.
        parcel.readString()?.let { instance.json = JSONObject(it) }
        instance.itemId = parcel.readInt()
        instance.contactMail = parcel.readString()
        val list = ArrayList<PhoneContact>()
        parcel.readTypedList(list, PhoneContact.CREATOR)
        instance.phoneContacts = list
        instance.contactUrl = parcel.readString()
        instance.facebookUrl = parcel.readString()
        instance.twitterUrl = parcel.readString()
        // From here on, a null string keeps the instance's own value, whereas the three links
        // above are set to null as read.
        parcel.readString()?.let { instance.cvgLinkUrl = it }
        parcel.readString()?.let { instance.privatePolicyUrl = it }
        parcel.readString()?.let { instance.termsUrl = it }
        parcel.readString()?.let { instance.websiteUrl = it }
        parcel.readString()?.let { instance.gdprUseTermsUrl = it }
        parcel.readString()?.let { instance.ticketingDocumentationUrl = it }
        parcel.readString()?.let { instance.gtcsUrl = it }
        parcel.readString()?.let { instance.schedulesDocumentationUrl = it }
        parcel.readString()?.let { instance.equipmentsDocumentationUrl = it }
        parcel.readString()?.let { instance.serviceDesignDocumentationUrl = it }
        // The count is read first, and a pair goes into errors only when both its key and value
        // strings are non-null.
        for (i in 0 until parcel.readInt()){
            parcel.readString()?.also { key ->
                parcel.readString()?.also { value ->
                    instance.errors[key] = value
                }
            }
        }
        return instance
    }

    override
    fun newArray(size: Int): Array<ProfileInfo?> {
        return arrayOfNulls(size)
    }
}
