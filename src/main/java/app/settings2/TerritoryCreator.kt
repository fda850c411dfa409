/*
 * Rebuilds a Territory from a parcel by reading values in the exact order Territory.writeToParcel
 * wrote them. It starts from an empty Territory and replaces each default only when the value read
 * is non-null. The JSON text is re-parsed into a JSONObject rather than passed through the parsing
 * constructor, so the parsed fields come from the parcel and not from the JSON. The errors map is
 * restored from its count-and-pairs layout.
 */
package app.settings2

import android.os.Parcel
import android.os.Parcelable
import app.model.json.ItemSettings
import org.json.JSONObject

class TerritoryCreator : Parcelable.Creator<Territory> {
    override fun createFromParcel(inField: Parcel): Territory {
        val outField = Territory()
        var jsonObjectString: String?
        jsonObjectString = inField.readString()
        if (jsonObjectString != null) {
            // JSONObject(String) throws JSONException when the text is not a valid JSON object.
            outField.json = JSONObject(jsonObjectString)
        }
        outField.id = inField.readInt()
        var keyString: String?
        keyString = inField.readString()
        if (keyString != null) {
            outField.key = keyString
        }
        val tagsList = inField.createStringArrayList()
        if (null != tagsList) {
            outField.tags = tagsList
        }
        val bookingConfig: Session? =
            inField.readParcelable(Session::class.java.classLoader)
        if (null != bookingConfig) {
            outField.booking = bookingConfig
        }
        val serviceInfo: ServiceInfo? = inField.readParcelable(ServiceInfo::class.java.classLoader)
        if (null != serviceInfo) {
            outField.zoneInfo = serviceInfo
        }
        val areaConfig: AreaConfig? = inField.readParcelable(AreaConfig::class.java.classLoader)
        if (null != areaConfig) {
            outField.geography = areaConfig
        }
        val paymentConfig: PaymentConfig? =
            inField.readParcelable(PaymentConfig::class.java.classLoader)
        if (null != paymentConfig) {
            outField.payment = paymentConfig
        }
        val refundPolicy: List<PercentageRange>? =
            inField.createTypedArrayList(PercentageRange.CREATOR)
        if (null != refundPolicy) {
            // The parcel holds the refund table as a typed list of PercentageRange.
            outField.refundTable = refundPolicy
        }
        val descriptions = inField.readParcelable<ItemSettings>(ItemSettings::class.java.classLoader)
        // Assigned directly, so a null read gives null extras, matching a Territory whose parse
        // ended before extras.
        outField.extras = descriptions
        run {
            // Reads the count written by writeToParcel, then that many name/message pairs, and
            // stores only pairs whose name and message are both non-null.
            val errorsSize: Int = inField.readInt()
            for (i in 0 until errorsSize) {
                var keyError: String? = inField.readString()
                if (keyError != null) {
                    var descError: String? = inField.readString()
                    if (descError != null) {
                        outField.errors[keyError] = descError
                    }
                }
            }
        }

        return outField
    }

    /**
     * Returns an array of nulls of the requested size, as Parcelable.Creator requires.
     */
    override fun newArray(size: Int) = arrayOfNulls<Territory>(size)
}
