/*
 * Parses a referral feature flag from JSON in a fixed order: enabled, then
 * sponsor_balance_gift_value, then referral_image_url. It stops at the first field that is
 * missing, null or malformed, so every later field keeps its default. The source object is stored
 * before parsing, so json returns it even after an early stop. The Parcel constructor and
 * writeToParcel move the JSON text, enabled as a byte, the gift value and the image URL in one
 * matching order.
 */
package app.settings2

import android.os.Parcel
import org.json.JSONException
import org.json.JSONObject

class ReferralConfig : FeatureFlag {

    var json9 : JSONObject = JSONObject()
    var enabled9 = false

    var sponsorBalanceGiftValue = -1
    var referralImageUrl = ""

    constructor()

    // Later fields are only read while the earlier ones are present
    constructor(json: JSONObject) : this() {
        try {
            this.json9 = json
            val enabled: Boolean? = try {
                if (!json.isNull("enabled")) json.getBoolean("enabled") else null
            } catch (e : JSONException) {
                errors["enabled"] = e.toString()
                null
            }
            if (enabled != null) {
                enabled9 = enabled
            } else {
                // Without enabled, the gift value stays -1 and the image URL stays empty, even
                // when both are present in the JSON.
                return
            }

            val sponsorBalanceGiftValue: Int? = try {
                if (!this.json9.isNull("sponsor_balance_gift_value")) json.getInt("sponsor_balance_gift_value") else null
            } catch (e : JSONException) {
                errors["sponsor_balance_gift_value"] = e.toString()
                null
            }
            if (sponsorBalanceGiftValue != null) {
                this.sponsorBalanceGiftValue = sponsorBalanceGiftValue
            } else {
                return
            }

            val referralImageUrl: String? = try {
                if (!this.json9.isNull("referral_image_url")) json.getString("referral_image_url") else null
            } catch (e : JSONException) {
                errors["referral_image_url"] = e.toString()
                null
            }
            // A missing URL ends the constructor here and leaves the empty default in place.
            this.referralImageUrl = referralImageUrl ?: return
        }catch (e : JSONException){
            e.printStackTrace()
        }
    }

    override fun isEnabled(): Boolean {
        return enabled9
    }

    override var json: JSONObject
        get() = json9
        set(value) { json9 = value }

    override fun describeContents(): Int {
        return 0
    }

    constructor(parcel: Parcel) : this() {
        parcel.readString()?.let {
            json9 = JSONObject(it)
        }
        // Any nonzero byte reads as true, which matches the 1 or 0 that writeToParcel writes.
        enabled9 = parcel.readByte() != 0.toByte()
        sponsorBalanceGiftValue = parcel.readInt()
        parcel.readString()?.let { referralImageUrl = it }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(json9.toString())
        parcel.writeByte(if (enabled9) 1 else 0)
        parcel.writeInt(sponsorBalanceGiftValue)
        parcel.writeString(referralImageUrl)
    }

    companion object {
        @JvmField
        val CREATOR = ReferralConfigCreator2()
    }
}
