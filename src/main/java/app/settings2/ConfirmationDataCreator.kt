/*
 * Restores a ConfirmationData from a parcel in the order writeToParcel wrote it: JSON text,
 * session id, customer id, payment method id, status. A null string leaves that field at its
 * default.
 */
package app.settings2

import android.os.Parcel
import android.os.Parcelable
import org.json.JSONException
import org.json.JSONObject

class ConfirmationDataCreator : Parcelable.Creator<ConfirmationData> {
    override fun createFromParcel(parcel: Parcel): ConfirmationData? {
        val data = ConfirmationData()
        // A JSONException from malformed JSON text is printed and the partly filled object is
        // still returned; because the JSON is read first, every later field then keeps its
        // default.
        try {
            parcel.readString()?.let{
                data.json = JSONObject(it)
            }
            data.sessionId = parcel.readInt()
            parcel.readString()?.let{
                data.customerId = it
            }
            parcel.readString()?.let{
                data.paymentMethodId = it
            }
            parcel.readString()?.let{
                data.status = it
            }
        }catch (exc: JSONException){
            exc.printStackTrace()
        }
        return data
    }

    override fun newArray(size: Int): Array<ConfirmationData?> {
        return arrayOfNulls(size)
    }
}
