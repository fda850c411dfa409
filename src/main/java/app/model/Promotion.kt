/*
 * Holds one promotion parsed from a JSONObject and lets it cross process boundaries as a
 * Parcelable. The JSON constructor fills each field separately, so one bad key leaves the others
 * intact, and keeps the source object in json. writeToParcel and the Parcel constructor must keep
 * the same field order: json text, id, name, discount type value, amount, then an extras count
 * followed by key-value pairs.
 */
package app.model

import android.os.Parcel
import app.core3.JsonModel
import app.util3.EnumLookup
import org.json.JSONException
import org.json.JSONObject

class Promotion : JsonModel {
    override var json = JSONObject()
        private set

    override val extras = HashMap<String, String>()

    /**
     * The defaults -1, empty name, PERCENTAGE and -1.0 remain whenever a key is absent, null or
     * unparsable.
     */
    var promoId = -1
    var promoName = ""
    var discountType = DiscountType.PERCENTAGE
    var amount = -1.0

    override val id get() = promoId

    constructor() {}

    constructor(json: JSONObject?) : this() {
        // A null argument leaves every field at its default and json as an empty object.
        json?.let {
            try {
                this.json = json
                // A missing or null key keeps the default; a parse error is recorded in extras under its key
                promoId = try {
                    if (!this.json.isNull("id")) json.getInt("id") else null
                } catch (e: JSONException) {
                    extras["id"] = e.toString()
                    null
                } ?: -1
                promoName = try {
                    if (!this.json.isNull("name")) json.getString("name") as String else null
                } catch (e: JSONException) {
                    extras["name"] = e.toString()
                    null
                } ?: ""
                val promoType = try {
                    if (!this.json.isNull("promo_type")) json.getString("promo_type") as String else null
                } catch (e: JSONException) {
                    extras["promo_type"] = e.toString()
                    null
                }
                // An absent or unreadable promo_type is looked up as the string PERCENTAGE.
                discountType = EnumLookup.fromValue(DiscountType.values(), promoType ?: "PERCENTAGE") as DiscountType
                amount = try {
                    if (!this.json.isNull("amount")) json.getDouble("amount") else null
                } catch (e: JSONException) {
                    extras["amount"] = e.toString()
                    null
                } ?: -1.0
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
    }

    companion object {
        @JvmField
        val CREATOR = ProxyCreator()
    }

    constructor(parcel: Parcel) : this() {
        parcel.readString()?.let { str ->
            json = JSONObject(str)
        }
        promoId = parcel.readInt()
        parcel.readString()?.let {
            promoName = it
        }
        parcel.readString()?.let {
            discountType = EnumLookup.fromValue(DiscountType.values(), it) as DiscountType
        }
        amount = parcel.readDouble()
        // The pair count is read once, before the pairs, in the same position where writeToParcel
        // writes extras.size.
        for (i in 0 until parcel.readInt()) {
            parcel.readString()?.let { key ->
                parcel.readString()?.let { value ->
                    extras[key] = value
                }
            }
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(json.toString())
        parcel.writeInt(promoId)
        parcel.writeString(promoName)
        parcel.writeString(discountType.value)
        parcel.writeDouble(amount)
        parcel.writeInt(extras.size)
        for ((key, value) in extras) {
            parcel.writeString(key)
            parcel.writeString(value)
        }
    }

    /**
     * Zero means the parcel holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }
}
