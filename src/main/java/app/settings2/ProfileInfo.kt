package app.settings2

import android.os.Parcel
import app.core3.JsonModel
import org.json.JSONException
import org.json.JSONObject

/**
 * Holds contact details, phone contacts and a set of link URLs read from a JSONObject, and can be
 * written to an Android Parcel together with that JSON, its id and any parse errors.
 */
class ProfileInfo() : JsonModel {
    companion object {
        @JvmField
        val CREATOR = ProfileInfoCreator()
    }

    /**
     * Stays -1 unless set from outside, since neither constructor assigns it, and id returns this
     * value.
     */
    var itemId: Int = -1
    override var json: JSONObject = JSONObject()
    /**
     * Maps a JSON key to the text of the JSONException raised while reading it.
     */
    override val errors: HashMap<String, String> = HashMap()

    var contactMail: String? = null
    /** The territory the user's profile names; empty when it names none. */
    var territoryName: String = ""
    var phoneContacts = ArrayList<PhoneContact>()
    var contactUrl: String? = null
    var facebookUrl: String? = null
    var twitterUrl: String? = null
    var cvgLinkUrl: String = ""
    var privatePolicyUrl: String = ""
    var termsUrl: String = ""
    var websiteUrl: String = ""
    var gdprUseTermsUrl: String = ""
    var ticketingDocumentationUrl: String = ""
    var gtcsUrl: String = ""
    var schedulesDocumentationUrl: String = ""
    var equipmentsDocumentationUrl: String = ""
    var serviceDesignDocumentationUrl: String = ""

    @Throws(JSONException::class)
    constructor(json: JSONObject) : this() {
        this.json = json

        // The first four optional fields stay null on failure without recording an error, while
        // the URL fields below record their errors and fall back to "".
        contactMail = optString("contact_mail", false)
        phoneContacts = parsePhoneContacts()
        contactUrl = optString("contact_url", false)
        facebookUrl = optString("facebook_url", false)
        twitterUrl = optString("twitter_url", false)
        cvgLinkUrl = optString("cvg_link_url", true) ?: ""
        privatePolicyUrl = optString("private_policy_url", true) ?: ""
        termsUrl = optString("terms_url", true) ?: ""
        websiteUrl = optString("website_url", true) ?: ""
        ticketingDocumentationUrl = optString("ticketing_documentation_url", true) ?: ""
        gdprUseTermsUrl = optString("gdpr_use_terms_url", true) ?: ""
        gtcsUrl = optString("gtcs_url", true) ?: ""
        schedulesDocumentationUrl = optString("schedules_documentation_url", true) ?: ""
        equipmentsDocumentationUrl = optString("equipments_documentation_url", true) ?: ""
        serviceDesignDocumentationUrl = optString("service_design_documentation_url", true) ?: ""
    }

    /**
     * A key that is absent or holds JSON null gives null without touching errors. Only a
     * JSONException from getString is caught, and its text is stored under the key only when
     * recordError is true.
     */
    private fun optString(key: String, recordError: Boolean): String? {
        return try {
            if (json.isNull(key))
                null
            else
                json.getString(key)
        }
        catch (e: JSONException) {
            if (recordError) {
                errors[key] = e.toString()
            }
            null
        }
    }

    /**
     * An absent or null phone_contacts key, or one that is not an array, gives an empty list.
     */
    private fun parsePhoneContacts(): ArrayList<PhoneContact> {
        val jsonArray = try {
            if (json.isNull("phone_contacts"))
                null
            else
                json.getJSONArray("phone_contacts")
        }
        catch (e: JSONException) {
            null
        }

        val list = ArrayList<PhoneContact>()
        if (jsonArray != null) {
            val count = jsonArray.length()
            for (i in 0 until count) {
                // Each element must be a JSONObject with display_name and phone_number keys.
                // Otherwise the cast fails, or get throws a JSONException out of the JSON
                // constructor.
                val obj = jsonArray.get(i) as JSONObject
                val displayName = obj.get("display_name").toString()
                val phoneNumber = obj.get("phone_number").toString()
                val contact = PhoneContact(displayName, phoneNumber)
                list.add(contact)
            }
        }
        return list
    }

    /**
     * Returning 0 declares that no file descriptors are written to the parcel.
     */
    override fun describeContents(): Int {
        return 0
    }

    override val id: Int get() = itemId

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // A Parcel carries no field names, so any reader must read these values in exactly this
        // order.
        parcel.writeString(json.toString())
        parcel.writeInt(itemId)
        parcel.writeString(contactMail)
        parcel.writeTypedList(phoneContacts)
        parcel.writeString(contactUrl)
        parcel.writeString(facebookUrl)
        parcel.writeString(twitterUrl)
        parcel.writeString(cvgLinkUrl)
        parcel.writeString(privatePolicyUrl)
        parcel.writeString(termsUrl)
        parcel.writeString(websiteUrl)
        parcel.writeString(gdprUseTermsUrl)
        parcel.writeString(ticketingDocumentationUrl)
        parcel.writeString(gtcsUrl)
        parcel.writeString(schedulesDocumentationUrl)
        parcel.writeString(equipmentsDocumentationUrl)
        parcel.writeString(serviceDesignDocumentationUrl)
        // The count goes first, then each error as its key followed by its message.
        parcel.writeInt(errors.size)
        // For example, an errors map of {terms_url: msg} is written as the int 1, then the string
        // "terms_url", then the string "msg".
        for (key in errors.keys) {
            parcel.writeString(key)
            parcel.writeString(errors[key])
        }
    }
}
