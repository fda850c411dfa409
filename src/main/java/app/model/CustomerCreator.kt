/*
 * Rebuilds a Customer from an Android Parcel by reading its fields one after another in a fixed
 * sequence, so the writing side must use exactly this order and these types. String fields that
 * read as null leave the Customer's own defaults in place, while nested objects come from their
 * own parcelable readers.
 */
package app.model

import android.os.Parcel
import android.os.Parcelable
import org.json.JSONObject

class CustomerCreator : Parcelable.Creator<Customer> {
    override fun createFromParcel(parcel: Parcel): Customer {
        var customer = Customer()
        val json = parcel.readString()
        if (json != null)
            customer.json = JSONObject(json)

        customer.token = parcel.readString()
        customer.id = parcel.readInt()

        var str = parcel.readString()
        if (str != null)
            customer.firstName = str

        str = parcel.readString()
        if (str != null)
            customer.lastName = str

        str = parcel.readString()
        if (str != null)
            customer.email = str

        str = parcel.readString()
        if (str != null)
            customer.phoneNumber = str

        customer.customerId = parcel.readInt()
        // Each flag takes one byte, and any nonzero byte, not just 1, counts as true.
        customer.isPhoneValidated = parcel.readByte() != 0.toByte()
        customer.optInMarket = parcel.readByte() != 0.toByte()

        str = parcel.readString()
        if (str != null)
            customer.territoryKey = str

        // Each nested object is read with the class loader of its own class, so the parcel can
        // load that concrete type.
        customer.lastReservationToRate = parcel.readParcelable(Trip::class.java.classLoader)
        customer.favorites = parcel.readParcelable(Profile::class.java.classLoader)

        // A missing array leaves contacts unchanged, and a present one has its null slots dropped,
        // so three slots with one null give two contacts.
        var contacts = parcel.createTypedArray(Offer.CREATOR)
        if (contacts != null)
            customer.contacts = contacts.filterNotNull()

        // Count-prefixed pairs of a key string and a value. A pair whose value reads as null is
        // not stored.
        repeat(parcel.readInt()) {
            val key = parcel.readString()
            if (key != null) {
                val value = parcel.readValue(Customer::class.java.classLoader)
                if (value != null)
                    customer.customFields[key] = value
            }
        }

        // Count-prefixed string pairs, here filling the errors map.
        repeat(parcel.readInt()) {
            val key = parcel.readString()
            if (key != null) {
                val error = parcel.readString()
                if (error != null)
                    customer.errors[key] = error
            }
        }
        return customer
    }

    override fun newArray(size: Int): Array<Customer?> {
        return arrayOfNulls(size)
    }
}
