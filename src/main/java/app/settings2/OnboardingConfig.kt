/*
 * Parses an onboarding flag from a JSONObject into an enabled flag, an info URL and a list of
 * payment modes, and flattens them into an Android Parcel. Only a missing, null or unreadable
 * "enabled" ends parsing early. For info_url and onboard_payment_modes, a read failure is recorded
 * in the errors map, the field falls back to null and parsing continues. The constructor's last
 * step hands the payment modes array to the companion's parsePaymentModes, which builds
 * PaymentMethod2 objects. A null JSONObject leaves every field at its default.
 */
package app.settings2

import android.os.Parcel

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class OnboardingConfig() : FeatureFlag() {

    /**
     * Is the same object as the constructor argument and is shared with the json property; it
     * stays an empty JSONObject when the argument is null.
     */
    var json5: JSONObject = JSONObject()
    var enabled5: Boolean = false
    /**
     * Null when info_url is absent, JSON null or unreadable.
     */
    var infoUrl: String? = null
    /**
     * Null when the key is absent or unreadable, when parsing stops at "enabled", or when the
     * array is empty; the constructor never leaves it as an empty list.
     */
    var paymentModes: ArrayList<PaymentMethod2>? = null

    /**
     * For {"enabled":true,"onboard_payment_modes":[{"name":"card"}]}, the result is enabled5 true,
     * infoUrl null, and one PaymentMethod2 named "card" with displayedName "". For
     * {"info_url":"x"}, parsing stops at the missing "enabled", so infoUrl also stays null.
     */
    constructor(json: JSONObject?) : this() {
        try {
            json?.let { json ->
                json5 = json

                enabled5 = try {

                    if (!json5.isNull("enabled")) {
                        // The when subject is fixed, so only the getBoolean branch runs.
                        when (Boolean::class.javaPrimitiveType) {
                            Int::class.javaPrimitiveType -> json.getInt("enabled") as Boolean
                            Long::class.javaPrimitiveType -> json.getLong("enabled") as Boolean
                            Double::class.javaPrimitiveType, Float::class.javaPrimitiveType -> json.getDouble("enabled") as Boolean
                            String::class.java -> json.getString("enabled") as Boolean
                            Boolean::class.javaPrimitiveType -> json.getBoolean("enabled")
                            JSONObject::class.java -> json.getJSONObject("enabled") as Boolean
                            JSONArray::class.java -> json.getJSONArray("enabled") as Boolean
                            else -> null
                        }!!
                    } else {
                        return  // stop parsing, remaining fields keep their defaults
                    }
                } catch (e: JSONException) {
                    errors["enabled"] = e.toString()
                    return  // stop parsing, remaining fields keep their defaults
                } as Boolean

                // A failure here does not stop parsing: a missing or unreadable info_url gives
                // null, and parsing goes on to the payment modes.
                infoUrl = try {
                    if (!json5.isNull("info_url")) {
                        when (String::class.java) {
                            Int::class.javaPrimitiveType -> json.getInt("info_url") as String
                            Long::class.javaPrimitiveType -> json.getLong("info_url") as String
                            Double::class.javaPrimitiveType, Float::class.javaPrimitiveType -> json.getDouble("info_url") as String
                            String::class.java -> json.getString("info_url") as String
                            Boolean::class.javaPrimitiveType -> json.getBoolean("info_url") as String
                            JSONObject::class.java -> json.getJSONObject("info_url") as String
                            JSONArray::class.java -> json.getJSONArray("info_url") as String
                            else -> null
                        }!!
                    } else {
                        null
                    }
                } catch (e: JSONException) {
                    errors["info_url"] = e.toString()
                    null
                } as String?

                var paymentModesJsonArray: JSONArray? = null
                // The array stays null when the key is absent, is JSON null or cannot be read as
                // an array, and parsePaymentModes turns that into a null list.
                try {
                    if (!json5.isNull("onboard_payment_modes")) {
                        paymentModesJsonArray = when (JSONArray::class.java) {
                            Int::class.javaPrimitiveType -> json.getInt("onboard_payment_modes") as JSONArray
                            Long::class.javaPrimitiveType -> json.getLong("onboard_payment_modes") as JSONArray
                            Double::class.javaPrimitiveType, Float::class.javaPrimitiveType -> json.getDouble("onboard_payment_modes") as JSONArray
                            String::class.java -> json.getString("onboard_payment_modes") as JSONArray
                            Boolean::class.javaPrimitiveType -> json.getBoolean("onboard_payment_modes") as JSONArray
                            JSONObject::class.java -> json.getJSONObject("onboard_payment_modes") as JSONArray
                            JSONArray::class.java -> json.getJSONArray("onboard_payment_modes") as JSONArray
                            else -> null
                        }!!
                    }
                } catch (e: JSONException) {
                    errors["onboard_payment_modes"] = e.toString()
                }

                // Runs even after a recorded array failure, so an errors entry for the key comes
                // with a null paymentModes.
                paymentModes = parsePaymentModes(paymentModesJsonArray)
            }

        } catch (e: JSONException) {
            e.printStackTrace()
        }

    }

    /**
     * Disabled unless "enabled" was read as true.
     */
    override fun isEnabled(): Boolean {
        return enabled5
    }

    override var json: JSONObject
        get() = json5
        set(value) { json5 = value }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The order is json, id, enabled as one byte (1 or 0), infoUrl, then paymentModes as a typed
     * list. The reader must consume them in this same order.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(json5.toString())
        parcel.writeInt(id)
        parcel.writeByte(if (enabled5) 1 else 0)
        parcel.writeString(infoUrl)
        // writeTypedList flattens each PaymentMethod2 through its own writeToParcel, so the list
        // can only be read back with PaymentMethod2.CREATOR.
        parcel.writeTypedList(paymentModes)
    }

    companion object {
        @JvmField
        val CREATOR = InfoCreator()

        @Throws(JSONException::class)
        fun parsePaymentModes(array: JSONArray?): ArrayList<PaymentMethod2>? {
            array?.let {
                val paymentMethods = ArrayList<PaymentMethod2>()
                for (i in 0 until array.length()) {
                    val json = array.get(i) as JSONObject
                    val paymentMethod = PaymentMethod2()
                    try {
                        // Assigned first because the isNull checks below read through
                        // paymentMethod.json.
                        paymentMethod.json = json
                        paymentMethod.name = try {
                            if (!paymentMethod.json.isNull("name")) {
                                when (String::class.java) {
                                    Int::class.javaPrimitiveType -> json.getInt("name") as String
                                    Long::class.javaPrimitiveType -> json.getLong("name") as String
                                    Double::class.javaPrimitiveType, Float::class.javaPrimitiveType -> json.getDouble("name") as String
                                    String::class.java -> json.getString("name") as String
                                    Boolean::class.javaPrimitiveType -> json.getBoolean("name") as String
                                    JSONObject::class.java -> json.getJSONObject("name") as String
                                    JSONArray::class.java -> json.getJSONArray("name") as String
                                    else -> null
                                }!!
                            } else {
                                null
                            }
                        } catch (e: JSONException) {
                            paymentMethod.extras["name"] = e.toString()
                            null
                        } ?: paymentMethod.name

                        paymentMethod.displayedName = try {
                            if (!paymentMethod.json.isNull("displayed_name")) {
                                when (String::class.java) {
                                    Int::class.javaPrimitiveType -> json.getInt("displayed_name") as String
                                    Long::class.javaPrimitiveType -> json.getLong("displayed_name") as String
                                    Double::class.javaPrimitiveType, Float::class.javaPrimitiveType -> json.getDouble("displayed_name") as String
                                    String::class.java -> json.getString("displayed_name") as String
                                    Boolean::class.javaPrimitiveType -> json.getBoolean("displayed_name") as String
                                    JSONObject::class.java -> json.getJSONObject("displayed_name") as String
                                    JSONArray::class.java -> json.getJSONArray("displayed_name") as String
                                    else -> null
                                }!!
                            } else {
                                null
                            }
                        } catch (e: JSONException) {
                            paymentMethod.extras["displayed_name"] = e.toString()
                            null
                        } ?: paymentMethod.displayedName

                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                    // Added even when both fields fell back to "", so each element that reaches
                    // this point yields one entry.
                    paymentMethods.add(paymentMethod)
                }

                if (!paymentMethods.isEmpty()) {
                    return paymentMethods
                }
            }
            return null
        }

    }
}
