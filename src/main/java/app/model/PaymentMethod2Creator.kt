/*
 * Reconstructs a PaymentMethod2 from a Parcel in a fixed read order: the JSON, id and name come
 * first, then the type name is mapped back to a numeric type, and that type decides which trailing
 * fields are read.
 */
package app.model

import android.os.Parcel
import android.os.Parcelable
import app.enums.ContactModeUtils
import app.registry.EnumNames
import org.json.JSONObject

class PaymentMethod2Creator : Parcelable.Creator<PaymentMethod2> {
    override fun createFromParcel(source: Parcel) = PaymentMethod2().apply {
        // Each optional string is applied only when non-null; otherwise the field keeps its
        // default.
        source.readString()?.let { json = JSONObject(it) }
        id = source.readInt()
        source.readString()?.let { name = it }
        source.readString()?.let {
            val current = type!!
            // Looks the current type up by its name, falling back to 1 when none matches
            type = ContactModeUtils.ordinals(2).firstOrNull { value ->
                EnumNames.paymentMethodName(value) == it
            } ?: 1
        }
        isDefault = source.readByte().toInt() != 0
        // Type 2 reads four bank strings, type 1 reads two card strings and two ints, and any
        // other type reads nothing more.
        if (type == 2) {//bank
            source.readString()?.let { bankCode = it }
            source.readString()?.let { branchCode = it }
            source.readString()?.let { country = it }
            source.readString()?.let { last4 = it }
        } else if (type == 1) {//card
            source.readString()?.let { brand = it }
            source.readString()?.let { last4 = it }
            expMonth = source.readInt()
            expYear = source.readInt()
        }
    }

    override fun newArray(size: Int) = arrayOfNulls<PaymentMethod2?>(size)
}
