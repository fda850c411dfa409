/*
 * Parses a payment method from JSON into a card (type 1) or a bank account (type 2) and writes it
 * to a Parcel. The JSON constructor reads each top-level field through getAttribute, which turns
 * JSON errors into entries in errors. It then fills the type-specific fields from the nested data
 * object. In the Parcel layout the type is written as its name via EnumNames, followed only by the
 * fields belonging to that type.
 */
package app.model

import android.os.Parcel
import app.core3.JsonModel
import app.enums.ContactModeUtils
import app.registry.EnumNames
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class PaymentMethod2 : JsonModel {
    override val errors = HashMap<String, String>()
    override var id = -1
    var name = ""
    var type = 1
    var bankCode = ""
    var branchCode = ""
    var country = ""
    var last4 = ""
    var brand = ""
    var isDefault = false
    var expMonth = 0
    var expYear = 0
    override var json = JSONObject()

    constructor()
    constructor(json: JSONObject) {
        try {
            this.json = json
            // A missing or malformed value falls back to the default, so a bad id leaves -1 and
            // records the error under the key id.
            id = getAttribute(json, "id", Int::class.java) ?: -1
            name = getAttribute(json, "name", String::class.java) ?: ""
            getAttribute(json, "expired", Boolean::class.java)
            val typeName = getAttribute(json, "type", String::class.java)
            // Unknown type names fall back to a card; a missing type gives 0
            type = if (typeName != null) {
                ContactModeUtils.ordinals(2).firstOrNull { EnumNames.paymentMethodName(it) == typeName } ?: 1
            } else {
                0
            }
            isDefault = getAttribute(json, "default", Boolean::class.java) ?: false
            val data = getAttribute(json, "data", JSONObject::class.java)
            // These reads are not guarded per key: a missing key throws JSONException, the outer
            // catch takes it, and every field not yet set keeps its default.
            if (data != null) {
                if (type == 2) {
                    bankCode = data["bank_code"].toString()
                    branchCode = data["branch_code"].toString()
                    country = data["country"].toString()
                    last4 = data["last4"].toString()
                }
                if (type == 1) {
                    brand = data["brand"].toString()
                    last4 = data["last4"].toString()
                    expYear = data["exp_year"] as Int
                    expMonth = data["exp_month"] as Int
                }
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    // Reads an optional value of the given type; JSON errors are recorded under the key
    private fun <T> getAttribute(json: JSONObject, key: String, type: Class<T>): T? {
        return try {
            // isNull is true for an absent key and for an explicit JSON null, so both return null
            // without recording an error.
            if (json.isNull(key)) {
                null
            } else {
                val value: Any? = when (type as Class<*>) {
                    // The org.json getters coerce where they can, so a string "5" read as Int
                    // gives 5; otherwise they throw and the key is stored in errors.
                    Int::class.java -> json.getInt(key)
                    Long::class.java -> json.getLong(key)
                    Double::class.java, Float::class.java -> json.getDouble(key)
                    String::class.java -> json.getString(key)
                    Boolean::class.java -> json.getBoolean(key)
                    JSONObject::class.java -> json.getJSONObject(key)
                    JSONArray::class.java -> json.getJSONArray(key)
                    else -> null
                }
                @Suppress("UNCHECKED_CAST")
                value!! as T
            }
        } catch (e: JSONException) {
            errors[key] = e.toString()
            null
        }
    }

    val expiryString: String
        get() {
            // Pads single-digit months with a leading zero, so expMonth 3 and expYear 2 give 03/2;
            // the year is never padded.
            var monthString = if (expMonth < 10) "0$expMonth" else expMonth.toString() + ""
            return "$monthString/$expYear"
        }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(json.toString())
        dest.writeInt(id)
        dest.writeString(name)
        val type = type
        // The type is written as its name rather than as the int, and only types 1 and 2 add
        // further fields, so a reader must branch on that name in the same way.
        dest.writeString(EnumNames.paymentMethodName(type))
        dest.writeByte((if (isDefault) 1 else 0).toByte())
        val last4 = last4
        if (type == 2) {
            dest.writeString(bankCode)
            dest.writeString(branchCode)
            dest.writeString(country)
            dest.writeString(last4)
        } else if (type == 1) {
            dest.writeString(brand)
            dest.writeString(last4)
            dest.writeInt(expMonth)
            dest.writeInt(expYear)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: PaymentMethod2Creator = PaymentMethod2Creator()
    }

}
