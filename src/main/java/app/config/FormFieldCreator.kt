/*
 * Builds a FormField from a Parcel by reading two strings and then three byte flags, so the writer
 * must emit them in exactly this order.
 */
package app.config

import android.os.Parcel
import android.os.Parcelable

class FormFieldCreator : Parcelable.Creator<FormField> {

    override fun createFromParcel(parcel: Parcel): FormField {
        val instance = FormField()
        // A null string leaves the default displayName in place; the type string is read next
        // whether or not this one was null.
        parcel.readString()?.let { instance.displayName = it }
        parcel.readString()?.let { instance.type = it }
        // Any nonzero byte reads as true, e.g. 1 gives true and 0 gives false.
        instance.isReadable = parcel.readByte() != 0.toByte()
        instance.isWritable = parcel.readByte() != 0.toByte()
        instance.isRequired = parcel.readByte() != 0.toByte()
        return instance
    }

    override fun newArray(size: Int): Array<FormField?> {
        return arrayOfNulls(size)
    }
}
