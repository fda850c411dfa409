/*
 * Restores an OnboardingConfig, typed as FeatureFlag, from a Parcel: json text, id, enabled5 from
 * a byte, infoUrl, then paymentModes as a typed list of PaymentMethod2.
 */
package app.settings2

import android.os.Parcel
import android.os.Parcelable
import org.json.JSONException
import org.json.JSONObject

class InfoCreator : Parcelable.Creator<FeatureFlag> {
    override fun createFromParcel(inField: Parcel): FeatureFlag {
        val outField = OnboardingConfig()

        try {
            var jsonObjectString: String?
            jsonObjectString = inField.readString()
            if (jsonObjectString != null) outField.json = JSONObject(jsonObjectString)

            outField.id = inField.readInt()
            outField.enabled5 = inField.readByte() != 0.toByte()
            outField.infoUrl = inField.readString()
            outField.paymentModes = inField.createTypedArrayList(PaymentMethod2.CREATOR)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        return outField
    }

    override fun newArray(size: Int) = arrayOfNulls<FeatureFlag>(size)
}
