package app.settings2

import android.os.Parcel
import android.os.Parcelable
import app.model.json.ItemSettings
import app.policy.toRefundTable
import org.json.JSONObject

/**
 * Rebuilds a Territory field by field. Parcel has no keys, so every read must stay in the same
 * order and type as the writer used.
 */
internal class RootConfigCreator : Parcelable.Creator<Territory> {
    override fun createFromParcel(inField: Parcel): Territory {
        val outField = Territory()
        var jsonObjectString: String?
        jsonObjectString = inField.readString()
        if (jsonObjectString != null) {
            // JSONObject throws JSONException on malformed text, and nothing here catches it.
            outField.setJson(JSONObject(jsonObjectString))
        }
        outField.setId(inField.readInt())
        var keyString: String?
        keyString = inField.readString()
        if (keyString != null) {
            outField.setKey(keyString)
        }
        val tagsList = inField.createStringArrayList()
        if (null != tagsList) {
            outField.setTags(tagsList)
        }
        // For each nested object, a null read leaves that Territory field at its default.
        val bookingConfig: BookingConfig2? =
            inField.readParcelable(BookingConfig2::class.java.classLoader)
        if (null != bookingConfig) {
            outField.setBookingConfig(bookingConfig)
        }
        val serviceInfo: ServiceInfo? = inField.readParcelable(ServiceInfo::class.java.classLoader)
        if (null != serviceInfo) {
            outField.setServiceInfo(serviceInfo)
        }
        val areaConfig: AreaConfig? = inField.readParcelable(AreaConfig::class.java.classLoader)
        if (null != areaConfig) {
            outField.setAreaConfig(areaConfig)
        }
        val paymentConfig: PaymentConfig? =
            inField.readParcelable(PaymentConfig::class.java.classLoader)
        if (null != paymentConfig) {
            outField.setPaymentConfig(paymentConfig)
        }
        val refundPolicy: PercentageRange? =
            inField.readParcelable(PercentageRange::class.java.classLoader)
        if (null != refundPolicy) {
            // The parcel holds a PercentageRange, which is stored on Territory as a refund table.
            outField.setPolicy(refundPolicy.toRefundTable())
        }
        val descriptions = inField.readParcelable<ItemSettings>(ItemSettings::class.java.classLoader)
        // Assigned even when null, unlike the fields above.
        outField.extras = descriptions
        if (outField.getErrors().isNotEmpty()) {
            val errorsSize: Int = inField.readInt()
            for (i in 0 until errorsSize) {
                // A pair is stored only when both its key and its description read as non-null.
                var keyError: String? = inField.readString()
                if (keyError != null) {
                    var descError: String? = inField.readString()
                    if (descError != null) {
                        outField.getErrors()[keyError] = descError
                    }
                }
            }
        }

        return outField
    }

    override fun newArray(size: Int) = arrayOfNulls<Territory>(size)
}
