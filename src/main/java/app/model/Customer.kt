/*
 * Builds a customer record from a JSONObject and writes it into an Android Parcel. The JSON
 * constructor reads each key through field, which asks readValue for a typed value and stores any
 * JSONException in errors under that key instead of throwing. Keys that are missing or JSON null
 * leave the field's default in place. writeToParcel writes the fields in one fixed order, so any
 * reader must read them back in that same order.
 */
package app.model

import android.os.Parcel
import app.core3.CustomerRef
import app.core3.JsonModel
import app.json.JsonConverter
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class Customer() : CustomerRef, JsonModel {
    /**
     * The source object is kept whole and written to the parcel first, as a string.
     */
    override var json: JSONObject = JSONObject()
    var token: String? = null

    /**
     * -1 marks an id that the JSON did not supply.
     */
    override var id: Int = -1
    override var firstName: String = ""
    override var lastName: String = ""
    override var email: String = ""
    override var phoneNumber: String = ""
    var customerId: Int = -1
    var customFields: HashMap<Any?, Any?> = HashMap()
    /**
     * Maps a JSON key to the text of the exception raised while reading it.
     */
    override val errors: HashMap<String, String> = HashMap()
    var fullName = ""
    var isPhoneValidated: Boolean = false
    var territoryKey: String? = null
    var contactInfo: BookingSummary? = null
    var optInMarket = false
    var favorites: Profile? = null
    var lastReservationToRate: Booking2? = null
    var contacts: List<Offer>? = null

    companion object {
        @JvmField
        val CREATOR = CustomerCreator()

        // The parsed list is not kept.
        @JvmStatic
        @Throws(JSONException::class)
        fun parseContacts(array: JSONArray) {
            val list = ArrayList<Contact>()
            for (i in 0 until array.length()) {
                list.add(Contact(array[i] as JSONObject))
            }
        }
    }

    constructor(json: JSONObject) : this() {
        try {
            this.json = json

            // Both a missing key and a JSON null give null from field, so the default stays. For
            // example, no "id" leaves -1.
            id = json.field("id")?: id
            customerId = json.field("customer_id")?: customerId
            firstName = json.field("first_name")?: firstName
            lastName = json.field("last_name")?: lastName
            // Built only after both names are read: "Ann" and "Lee" give "Ann Lee", and a missing
            // first name gives " Lee".
            fullName = firstName + " " + lastName
            email = json.field("email")?: email

            phoneNumber = json.field("phone_number")?: phoneNumber
            isPhoneValidated = json.field("is_phone_validated")?: isPhoneValidated
            // There is no fallback here, so a missing key leaves territoryKey null.
            territoryKey = json.field("territory_key")
            parseContacts(json.field("emergency_contacts")?: JSONArray())
            optInMarket = json.field("opt_in_market")?: optInMarket
            lastReservationToRate = json.field<JSONObject>("last_reservation_to_rate")?.let{Booking2(it)}
            favorites = json.field<JSONObject>("favorites")?.let { Profile(it) }

            val customFieldsJson: JSONObject? = json.field("custom_fields")
            customFields = JsonConverter().convert(customFields.javaClass, customFieldsJson.toString()) ?: customFields
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * Because T is reified, the target type picks the getter, such as Int for id. A failed read
     * returns null and is logged in errors.
     */
    private inline fun <reified T> JSONObject.field(key: String) : T?{
        try {
            return readValue(key)
        }catch (e: JSONException){
            errors.put(key, e.toString())
        }
        return null
    }

    /**
     * isNull is checked first, and it is true for missing keys as well as JSON null. A value that
     * can't be coerced, such as "abc" for Int, throws JSONException. Any other T yields null.
     */
    private inline fun <reified T> JSONObject.readValue(key: String): T? = when {
        isNull(key) -> null
        String::class == T::class -> getString(key)
        Int::class == T::class -> getInt(key)
        Long::class == T::class -> getLong(key)
        Double::class == T::class -> getDouble(key)
        Boolean::class == T::class -> getBoolean(key)
        JSONObject::class == T::class -> getJSONObject(key)
        JSONArray::class == T::class -> getJSONArray(key)
        else -> null
    } as T


    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(json.toString())
        dest.writeString(token)
        dest.writeInt(id)
        dest.writeString(firstName)
        dest.writeString(lastName)
        dest.writeString(email)
        dest.writeString(phoneNumber)
        dest.writeInt(customerId)
        // Each Boolean goes out as a single byte, 1 or 0.
        dest.writeByte((if (isPhoneValidated) 1 else 0).toByte())
        dest.writeByte((if (optInMarket) 1 else 0).toByte())
        dest.writeString(territoryKey)
        dest.writeParcelable(lastReservationToRate, flags)
        dest.writeParcelable(favorites, flags)
        dest.writeTypedList(contacts)
        // Keys must be Strings or the cast throws. Each map goes out as its count, then its pairs.
        dest.writeInt(customFields.size)
        for (key in customFields.keys) {
            dest.writeString(key as String)
            val value = customFields[key]
            dest.writeValue(value)
        }
        // errors uses the same layout as customFields: its count, then key and value strings.
        dest.writeInt(errors.size)
        for (key in errors.keys) {
            dest.writeString(key)
            dest.writeString(errors[key])
        }
    }
}
