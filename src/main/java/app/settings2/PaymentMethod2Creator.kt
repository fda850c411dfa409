/*
 * Rebuilds a PaymentMethod2 by reading json, id, name and displayedName in writeToParcel's order;
 * null strings keep the defaults.
 */
package app.settings2

import android.os.Parcel
import android.os.Parcelable

import org.json.JSONException
import org.json.JSONObject

class PaymentMethod2Creator : Parcelable.Creator<PaymentMethod2> {
    override fun createFromParcel(parcel: Parcel): PaymentMethod2 {
        val paymentMethod = PaymentMethod2()
        try {
            parcel.readString()?.let { paymentMethod.json = JSONObject(it) }

            paymentMethod.id = parcel.readInt()

            parcel.readString()?.let { paymentMethod.name = it }

            parcel.readString()?.let { paymentMethod.displayedName = it }

        } catch (e: JSONException) {
            // Unparseable json text skips the remaining reads, yet the object is still returned.
            e.printStackTrace()
        }

        return paymentMethod
    }

    override fun newArray(size: Int): Array<PaymentMethod2?> {
        return arrayOfNulls(size)
    }
}
