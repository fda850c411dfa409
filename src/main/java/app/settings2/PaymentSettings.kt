/*
 * Payment feature flag built either from a JSON object or from a parcel, and written back to a
 * parcel. The JSON constructor reads enabled, account, token and payment_methods one key at a
 * time; a read error is stored in errors under that key and the field falls back to false, an
 * empty string or an empty list. Missing or null keys fall back the same way but record no error.
 */
package app.settings2

import android.os.Parcel
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class PaymentSettings() : FeatureFlag(){
    override var json  = JSONObject()
    var account = ""
    var token = ""
    override var enabled = false
    val paymentMethods = arrayListOf<String>()

    val sepaDebitType = "sepa_debit"
    val cardType = "card"

    constructor(json:JSONObject) : this() {
        try{
            this.json = json

            var en : Boolean? = null
            try{
                // isNull is true for both a missing key and a JSON null, so either case leaves en
                // null and enabled false; a value getBoolean cannot read as a boolean lands in
                // errors instead.
                if (!json.isNull("enabled")) en = json.getBoolean("enabled")
            }catch (ex: JSONException) {
                errors["enabled"] = ex.toString()
            }
            enabled = en ?: false

            var acc : String? = null
            try{
                if (!this.json.isNull("account")) acc = json.getString("account")
            }catch (ex: JSONException) {
                errors["account"] = ex.toString()
            }
            account = acc ?: ""

            var to : String? = null
            try{
                if (!this.json.isNull("token")) to = json.getString("token")
            }catch (ex: JSONException) {
                errors["token"] = ex.toString()
            }
            token = to ?: ""

            var pm : JSONArray? = null
            try{
                if (!json.isNull("payment_methods")) pm = json.getJSONArray("payment_methods")
            }catch (ex: JSONException) {
                errors["payment_methods"] = ex.toString()
            }
            val items = pm ?: JSONArray()
            // Only string entries are kept, so ["card", 3, "sepa_debit"] yields card and
            // sepa_debit, and the number is dropped.
            for(a in 0 until  items.length()){
                val v = items.get(a)
                if (v is String) paymentMethods.add(v)
            }
        }catch (ex: JSONException) {
            ex.printStackTrace()
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Reads in writeToParcel's order; any nonzero enabled byte counts as true.
     */
    constructor(parcel: Parcel) : this() {
        parcel.readString()?.let { json = JSONObject(it) }
        enabled = parcel.readByte() != 0.toByte()
        parcel.readString()?.let { account = it }
        parcel.readString()?.let { token = it }
        // readStringList fills the existing list in place, since paymentMethods is a val and
        // cannot be reassigned.
        parcel.readStringList(paymentMethods)
    }

    /**
     * Written in this order: json, enabled as one byte, account, token, payment methods. The
     * reading creator must consume them in the same order.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(json.toString())
        parcel.writeByte(if (enabled) 1 else 0)
        parcel.writeString(account)
        parcel.writeString(token)
        parcel.writeStringList(paymentMethods)
    }

    companion object {
        @JvmField val CREATOR = PaymentSettingsCreator()
    }
}
