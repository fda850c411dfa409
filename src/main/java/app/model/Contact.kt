/*
 * Builds a contact from a JSONObject, keeping the source object in json and copying its id, name,
 * email, phone number, two boolean flags and a subscription status into typed properties. Each
 * read that fails records the exception text in errors, keyed by the JSON key. writeToParcel then
 * flattens the object, these properties and errors into a Parcel in a fixed order.
 */
package app.model

import android.os.Parcel
import app.core3.JsonModel
import app.util3.findByValue
import org.json.JSONException
import org.json.JSONObject

class Contact() : JsonModel {
    /**
     * Stays an empty object when the no-argument constructor is used, and is replaced by the
     * object passed to the JSON constructor.
     */
    override var json = JSONObject()

    /**
     * Maps a JSON key to the JSONException text produced while reading that key.
     */
    override val errors = HashMap<String, String?>()

    // Parcelable

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes the json text, the four strings, then each flag as byte 1 or 0, then the subscription
     * value only when one is set, then the error count followed by key/value pairs; whatever reads
     * the parcel must consume them in this same sequence.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(json.toString())
        parcel.writeString(contactId)
        parcel.writeString(name)
        parcel.writeString(email)
        parcel.writeString(phoneNumber)
        parcel.writeByte(if (isEmergencyContact) 1 else 0)
        parcel.writeByte(if (isNotifyContact) 1 else 0)
        subscriptionStatus?.let{parcel.writeString(it.value)}
        parcel.writeInt(errors.size)
        errors.forEach { error ->
            parcel.writeString(error.key)
            parcel.writeString(error.value)
        }
    }

    var contactId: String = ""
    var name: String = ""
    var email: String = ""
    var phoneNumber: String = ""
    var isEmergencyContact: Boolean = false
    var isNotifyContact: Boolean = false
    var subscriptionStatus: Level2? = null

    /**
     * isNull is true for both a missing key and JSON null, giving null and then the default "" or
     * false. A value that getString or getBoolean cannot coerce throws, is recorded in errors and
     * also yields the default; for example "is_emergency_contact":"maybe" leaves the flag false.
     */
    constructor(json: JSONObject): this() {
        try {
            this.json = json
            contactId = try {
                if (!this.json.isNull("id")) {
                    json.getString("id")
                } else {
                    null
                }
            } catch(e: JSONException) {
                errors["id"] = e.toString()
                null
            } ?: ""
            name = try {
                if (!this.json.isNull("name")) {
                    json.getString("name")
                } else {
                    null
                }
            } catch(e: JSONException) {
                errors["name"] = e.toString()
                null
            } ?: ""
            email = try {
                if (!this.json.isNull("email")) {
                    json.getString("email")
                } else {
                    null
                }
            } catch(e: JSONException) {
                errors["email"] = e.toString()
                null
            } ?: ""
            phoneNumber = try {
                if (!this.json.isNull("phone_number")) {
                    json.getString("phone_number")
                } else {
                    null
                }
            } catch(e: JSONException) {
                errors["phone_number"] = e.toString()
                null
            } ?: ""
            isEmergencyContact = try {
                if (!this.json.isNull("is_emergency_contact")) {
                    json.getBoolean("is_emergency_contact")
                } else {
                    null
                }
            } catch(e: JSONException) {
                errors["is_emergency_contact"] = e.toString()
                null
            } ?: false
            isNotifyContact = try {
                if (!this.json.isNull("is_notify_contact")) {
                    json.getBoolean("is_notify_contact")
                } else {
                    null
                }
            } catch(e: JSONException) {
                errors["is_notify_contact"] = e.toString()
                null
            } ?: false
            // Has no default: a null, missing or unreadable value leaves it null; otherwise the
            // string is matched against Level2 values through findByValue.
            subscriptionStatus = try {
                if (!this.json.isNull("notify_contact_subscription_status_display")) {
                    json.getString("notify_contact_subscription_status_display")
                } else {
                    null
                }
            } catch (e: JSONException) {
                errors["notify_contact_subscription_status_display"] = e.toString()
                null
            }?.let { Level2.values().findByValue(it) }
        } catch (e: JSONException) {
            errors[e.toString()] = e.printStackTrace().toString()
        }
    }

    companion object {

        @Suppress("unused")
        @JvmField
        val CREATOR = ContactCreator()
    }
}
