/*
 * Holds a session id plus customer, payment method and status strings as a parcelable JsonModel
 * whose id is the session id; writeToParcel sends the JSON text first, then the fields in the
 * order ConfirmationDataCreator reads them.
 */
package app.settings2

import android.os.Parcel
import app.core3.JsonModel
import org.json.JSONObject

class ConfirmationData() : JsonModel {
    override var json = JSONObject()
    override val extras = hashMapOf<String, String>()
    /**
     * Stays -1 until set, and id reports it unchanged.
     */
    var sessionId = -1

    var customerId = ""
    var paymentMethodId = ""
    var status = ""

    override val id: Int get() = sessionId

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(json.toString())
        parcel.writeInt(sessionId)
        parcel.writeString(customerId)
        parcel.writeString(paymentMethodId)
        parcel.writeString(status)
    }

    companion object {
        @JvmField val CREATOR = ConfirmationDataCreator()
    }
}
