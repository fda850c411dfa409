/*
 * Rebuilds a Customer2 from a Parcel by reading its fields back in a fixed sequence, so the reads
 * must stay in the same order as the matching writes.
 */
package app.model

import android.os.Parcel
import android.os.Parcelable
import java.util.Date

class Customer2Creator : Parcelable.Creator<Customer2> {
    override fun createFromParcel(source: Parcel) = Customer2().apply {
        id = source.readInt()
        // A null parcelable leaves the current billing value untouched.
        source.readParcelable<Node>(Node::class.java.classLoader)?.let { billing = it }
        source.readParcelable<Node>(Node::class.java.classLoader)?.let { shipping = it }
        created = source.readSerializable() as Date
        updated = source.readSerializable() as Date
        version = source.readInt()
        source.createTypedArray(Trip2.CREATOR)?.let { sources = ArrayList(it.toList()) }
    }

    override fun newArray(size: Int) = arrayOfNulls<Customer2?>(size)
}
