/*
 * Rebuilds PaymentMethods from a Parcel by reading json, id, items, amount and errors in the exact
 * order that PaymentMethods.writeToParcel writes them.
 */
package app.model

import android.os.Parcel
import android.os.Parcelable
import org.json.JSONObject

class PaymentMethodsCreator : Parcelable.Creator<PaymentMethods> {
    override fun createFromParcel(source: Parcel): PaymentMethods {
        val model: PaymentMethods = PaymentMethods()
        val json = source.readString()
        if (json != null) {
            // A malformed string makes the JSONObject constructor throw JSONException, which is
            // not caught here.
            model.json = JSONObject(json)
        }

        model.id = source.readInt()
        // Pairs with writeTypedList and rebuilds each element through PaymentMethod2.CREATOR.
        val items = source.createTypedArray(PaymentMethod2.CREATOR)
        if (items != null) {
            model.items = items.toList()
        }

        model.amount = source.readDouble()

        val errorsCount = source.readInt()
        var i = 0
        while (i < errorsCount) {
            val name = source.readString()
            // Entries whose key or value reads as null are not added to errors.
            if (name != null) {
                val value = source.readString()
                if (value != null) {
                    model.errors.put(name, value)
                }
            }
            i++
        }

        return model
    }

    override fun newArray(size: Int): Array<PaymentMethods?> {
        return arrayOfNulls<PaymentMethods>(size)
    }
}
