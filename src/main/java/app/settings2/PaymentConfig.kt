/*
 * Builds a payment configuration from a JSON object and flattens part of it into a Parcel. Each
 * key is read into a typed field, and each per-key parse error is recorded in errors. The
 * secondary constructor stores the source JSON first, reads scalar keys with defaults, passes
 * nested sections to their own config constructors, and then reads four payment sections that end
 * parsing early when absent. The json and enabled overrides share backing fields with json7 and
 * enabled7, so both views stay in step.
 */
package app.settings2

import android.os.Parcel
import org.json.JSONException
import org.json.JSONObject

class PaymentConfig() : FeatureFlag() {
    constructor(json: JSONObject?) : this() {
        if (json != null) {
            try {
                // Stored before any key is read, so json still returns the input even when parsing
                // returns early.
                json7 = json
                // A missing key, a JSON null or a non-boolean value all end as false, and only the
                // type error is recorded in errors.
                enabled7 = try {
                    when {
                        json7.isNull("enabled") -> null
                        else -> json.getBoolean("enabled")
                    }
                } catch (e: JSONException) {
                    errors.put("enabled", e.toString())
                    null
                } ?: false
                // A missing, null or unreadable currency becomes an empty string through orEmpty.
                currency = try {
                    when {
                        json7.isNull("currency") -> null
                        else -> json.getString("currency")
                    }
                } catch (e: JSONException) {
                    errors.put("currency", e.toString())
                    null
                }.orEmpty()
                // let runs even when the lookup gives null, so FeatureFlag is always constructed
                // and receives null for a missing or malformed section.
                promocode = try {
                    when {
                        json7.isNull("promocode") -> null
                        else -> json.getJSONObject("promocode")
                    }
                } catch (e: JSONException) {
                    errors.put("promocode", e.toString())
                    null
                }.let { FeatureFlag(it) }
                onboard = try {
                    when {
                        json7.isNull("onboard") -> null
                        else -> json.getJSONObject("onboard")
                    }
                } catch (e: JSONException) {
                    errors.put("onboard", e.toString())
                    null
                }.let { OnboardingConfig(it) }
                credit = try {
                    when {
                        json7.isNull("credit") -> null
                        else -> json.getJSONObject("credit")
                    }
                } catch (e: JSONException) {
                    errors.put("credit", e.toString())
                    null
                }.let { FeatureFlag(it) }
                ticketing = try {
                    when {
                        json7.isNull("ticketing") -> null
                        else -> json.getJSONObject("ticketing")
                    }
                } catch (e: JSONException) {
                    errors.put("ticketing", e.toString())
                    null
                }.let { FeatureFlag(it) }
                // Parsing stops at the first missing payment section; later sections keep their defaults.
                stripe = (try {
                    // After ?: return the value is non-null, so ?.let always builds
                    // PaymentSettings and the trailing !! cannot fail; a JSON error here is
                    // recorded before the return.
                    when {
                        json7.isNull("stripe") -> null
                        else -> json.getJSONObject("stripe")
                    }
                } catch (e: JSONException) {
                    errors.put("stripe", e.toString())
                    null
                } ?: return)?.let { PaymentSettings(it) }!!
                payzone = (try {
                    when {
                        json7.isNull("payzone") -> null
                        else -> json.getJSONObject("payzone")
                    }
                } catch (e: JSONException) {
                    errors.put("payzone", e.toString())
                    null
                } ?: return)?.let { FeatureConfig(it) }!!
                referral = (try {
                    when {
                        json7.isNull("referral") -> null
                        else -> json.getJSONObject("referral")
                    }
                } catch (e: JSONException) {
                    errors.put("referral", e.toString())
                    null
                } ?: return)?.let { ReferralConfig(it) }!!
                paypal = (try {
                    when {
                        json7.isNull("paypal") -> null
                        else -> json.getJSONObject("paypal")
                    }
                } catch (e: JSONException) {
                    errors.put("paypal", e.toString())
                    null
                } ?: return)?.let { ClientConfig(it) }!!
            } catch (e: JSONException) {
                // Reached only for a JSONException escaping the per-key handlers; fields already
                // assigned keep their parsed values.
                e.printStackTrace()
            }
        }
    }

    /**
     * Backs the json override and stays an empty object when no JSON is supplied.
     */
    var json7: JSONObject = JSONObject()
    /**
     * Backs both isEnabled() and the enabled property.
     */
    var enabled7 = false
    var currency = ""
    var promocode: FeatureFlag = FeatureFlag()
    var onboard: OnboardingConfig = OnboardingConfig()
    var credit: FeatureFlag = FeatureFlag()
    var ticketing: FeatureFlag = FeatureFlag()
    var stripe: PaymentSettings = PaymentSettings()
    var payzone: FeatureConfig = FeatureConfig()
    var referral: ReferralConfig = ReferralConfig()
    var paypal: ClientConfig = ClientConfig()
    override fun isEnabled() = enabled7
    override var json: JSONObject get() = json7; set(value) { json7 = value }
    /**
     * Zero means the parcel carries no file descriptors.
     */
    override fun describeContents(): Int = 0
    override var enabled: Boolean
        get() = enabled7
        set(value) { enabled7 = value }

    /**
     * Writes json7 as text, enabled7 as a byte of 1 or 0, then currency, then promocode, onboard,
     * credit and referral as parcelables, so a reader must consume them in this sequence.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(json7.toString())
        dest.writeByte(if (enabled7) 1 else 0)
        dest.writeString(currency)
        dest.writeParcelable(promocode, flags)
        dest.writeParcelable(onboard, flags)
        dest.writeParcelable(credit, flags)
        dest.writeParcelable(referral, flags)
    }

    companion object {
        /**
         * JvmField exposes CREATOR as a static field, which is where the Parcelable machinery
         * looks for the creator.
         */
        @JvmField
        val CREATOR = PaymentConfigCreator()
    }
}
