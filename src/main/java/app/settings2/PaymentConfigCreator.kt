/*
 * Rebuilds a PaymentConfig from a Parcel by reading, in a fixed order, a JSON string, an enabled
 * byte, a currency string and four parcelables, so the writing side must use that same order.
 */
package app.settings2

import android.os.Parcel
import android.os.Parcelable
import org.json.JSONObject

class PaymentConfigCreator : Parcelable.Creator<PaymentConfig> {
        override fun createFromParcel(parcel: Parcel): PaymentConfig {
            return PaymentConfig().also {
                // A null string leaves json7 at its default; malformed JSON makes JSONObject
                // throw.
                parcel.readString()?.let { jsonStr ->
                    it.json7 = JSONObject(jsonStr)
                }
                // Any nonzero byte reads as true.
                it.enabled7 = parcel.readByte().toInt() != 0
                parcel.readString()?.let { jsonStr -> it.currency = jsonStr }
                // Each nested parcelable is read with its own class loader; a null result keeps
                // the existing field value.
                parcel.readParcelable<FeatureFlag>(FeatureFlag::class.java.classLoader)?.let { f -> it.promocode = f }
                parcel.readParcelable<OnboardingConfig>(OnboardingConfig::class.java.classLoader)?.let { f -> it.onboard = f }
                parcel.readParcelable<FeatureFlag>(FeatureFlag::class.java.classLoader)?.let { f -> it.credit = f }
                parcel.readParcelable<ReferralConfig>(ReferralConfig::class.java.classLoader)?.let { f -> it.referral = f }
            }
        }

        override fun newArray(size: Int): Array<PaymentConfig?> {
            return arrayOfNulls(size)
        }

    }
