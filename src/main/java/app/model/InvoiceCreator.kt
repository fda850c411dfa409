/*
 * Rebuilds an Invoice from a parcel by reading its values one after another in a fixed order, so
 * whatever writes an Invoice must emit them in the same order and with the same types.
 */
package app.model

import android.os.Parcel
import android.os.Parcelable
import app.util3.EnumLookup
import org.json.JSONObject

class InvoiceCreator : Parcelable.Creator<Invoice> {

    override fun createFromParcel(parcel: Parcel): Invoice {

        val place = Invoice()

        // Each nullable read that comes back null keeps the Invoice's default for that field
        // instead of overwriting it.
        parcel.readString()?.let {

            place.json = JSONObject(it)
        }

        place.id = parcel.readInt()
        place.initialAmount = parcel.readDouble()
        place.amount = parcel.readDouble()
        parcel.readString()?.let {

            place.invoice = it
        }
        parcel.readParcelable<Promotion>(Promotion::class.java.classLoader)?.let {

            place.promoCode = it
        }
        parcel.readString()?.let {

            place.usedCreditCard = it
        }
        parcel.readString()?.let{
            place.mode = EnumLookup.fromString(PaymentMode.values(), it)
        }

        // Errors arrive as a count followed by that many key and value strings; a pair with a null
        // key or value is not added to errors.
        val errorSize = parcel.readInt()

        for(i in 0 until errorSize)  {

            val key     = parcel.readString()

            if( key != null ) {

                val value   = parcel.readString()

                if( value != null)   place.errors.put(key, value)
            }
        }

        parcel.createTypedArray(DiscountItem.CREATOR)?.let {

            place.paymentDiscounts = it.toList()
        }

        return place
    }

    override fun newArray(size: Int): Array<Invoice?> {
        return arrayOfNulls(size)
    }
}
