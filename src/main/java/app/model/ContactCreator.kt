/*
 * Rebuilds a Contact from a Parcel in a fixed sequence: the JSON text, four strings, two flag
 * bytes, an optional subscription level, and then error pairs prefixed by their count. The reads
 * must follow the order the parcel was written in. A null string leaves that field's default.
 */
package app.model

import android.os.Parcel
import android.os.Parcelable
import app.util3.EnumLookup
import org.json.JSONObject

class ContactCreator : Parcelable.Creator<Contact> {

    override fun newArray(size: Int): Array<Contact?> {
        return arrayOfNulls(size)
    }

    override fun createFromParcel(`in`: Parcel): Contact {
        val item = Contact()
        val json = `in`.readString()
        if (json != null) item.json = JSONObject(json)
        `in`.readString()?.let { item.contactId = it }
        `in`.readString()?.let { item.name = it }
        `in`.readString()?.let { item.email = it }
        `in`.readString()?.let { item.phoneNumber = it }
        // Any nonzero byte reads as true.
        item.isEmergencyContact = `in`.readByte() != 0.toByte()
        item.isNotifyContact = `in`.readByte() != 0.toByte()
            `in`.readString()?.let {item.subscriptionStatus = EnumLookup.find(Level2.values(), it) as Level2}
        // An error pair with a null key or a null value is not stored.
        repeat(`in`.readInt()) {
            val key = `in`.readString()
            if (key != null) {
                val value = `in`.readString()
                if (value != null) item.errors[key] = value
            }
        }
        return item
    }
}
