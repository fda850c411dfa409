/*
 * Holds the identity of an IPC caller: uid, pid, user id, package name, an optional tag and
 * signature, an optional parent identity and an immutable list of entries. It is written to a
 * Parcel as numbered fields. The constructor turns the entries into a frozen list before any other
 * member reads them. equals compares every field and compares parent recursively, while hashCode
 * and toString use only some of the fields.
 */
package app.ipc

import android.os.Parcel
import android.os.Parcelable
import android.os.Process
import app.parcel.DateParser
import app.parcel.SafeParcelBase
import app.util.CoroutineUtils
import java.util.Arrays

class ClientIdentity : SafeParcelBase {
    val packageName: String
    val pid: Int
    val uid: Int
    val userId: Int
    val tag: String?
    val signature: String?
    val parent: ClientIdentity?
    val entries: FrozenList<*>

    constructor(uid: Int, pid: Int, packageName: String, tag: String?, signature: String?, userId: Int, entries: List<*>, parent: ClientIdentity?) {
        this.uid = uid
        this.pid = pid
        this.packageName = packageName
        this.tag = tag
        this.signature = signature
        this.userId = userId
        // Keep an immutable copy; a partial view or a plain list is copied into a fresh array list
        var list: FrozenList<*>
        // A frozen list that is not partial is stored as it is, with no copy.
        if (entries is FrozenCollection<*>) {
            list = entries as FrozenList<*>
            if (list.isPartial()) {
                val items = (list as java.util.Collection<*>).toArray(FrozenCollection.EMPTY_ARRAY)
                val length = items.size
                list = if (length == 0) ArrayFrozenList.EMPTY else ArrayFrozenList(length, items)
            }
        } else {
            // A plain collection is scanned before it is stored. For example, entries [a, null]
            // throw NullPointerException("at index 1"), and an empty collection maps to the shared
            // ArrayFrozenList.EMPTY.
            val items = (entries as java.util.Collection<*>).toArray()
            val length = items.size
            for (index in 0 until length) {
                if (items[index] == null) {
                    throw NullPointerException("at index $index")
                }
            }
            list = if (length == 0) ArrayFrozenList.EMPTY else ArrayFrozenList(length, items)
        }
        this.entries = list
        this.parent = parent
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        val b = DateParser.beginObject(dest, 20293)
        // Each int is written as a header for its field id with length 4, followed by the value.
        // Strings, the parent and the entries use typed writers with ids 3 to 8, and finishObject
        // closes the object opened as b.
        DateParser.writeHeader(dest, 1, 4)
        dest.writeInt(this.uid)
        DateParser.writeHeader(dest, 2, 4)
        dest.writeInt(this.pid)
        DateParser.writeString(dest, 3, this.packageName)
        DateParser.writeString(dest, 4, this.tag)
        DateParser.writeHeader(dest, 5, 4)
        dest.writeInt(this.userId)
        DateParser.writeString(dest, 6, this.signature)
        DateParser.writeParcelable(dest, 7, this.parent, flags)
        DateParser.writeTypedList(dest, 8, this.entries)
        DateParser.finishObject(dest, b)
    }

    override fun equals(other: Any?): Boolean {
        if (other is ClientIdentity) {
            if (this.uid == other.uid && this.pid == other.pid && this.userId == other.userId && this.packageName == other.packageName && CoroutineUtils.areEqual(this.tag, other.tag) && CoroutineUtils.areEqual(this.signature, other.signature) && CoroutineUtils.areEqual(this.parent, other.parent) && this.entries == other.entries) {
                return true
            }
        }
        return false
    }

    override fun hashCode(): Int {
        // Only uid, package name, tag and signature are hashed. Equal objects also match in these
        // four fields, so equal objects share a hash.
        return Arrays.hashCode(arrayOf<Any?>(this.uid, this.packageName, this.tag, this.signature))
    }

    override fun toString(): String {
        val builder = StringBuilder(this.packageName.length + 18 + (this.tag?.length ?: 0))
        builder.append(this.uid)
        builder.append("/").append(this.packageName)
        this.tag?.let {
            builder.append("[")

            // A tag that starts with the package name is cut down to its remainder. For example,
            // uid 10123, package "pkg" and tag "pkg:sync" give "10123/pkg[:sync]".
            if (it.startsWith(this.packageName)) {
                builder.append(it, this.packageName.length, it.length)
            } else {
                builder.append(it)
            }
            builder.append("]")
        }
        this.signature?.let {
            // The signature itself is never printed, only the hex form of its String hash.
            builder.append("/").append(Integer.toHexString(it.hashCode()))
        }
        return builder.toString()
    }

    companion object {
        @Suppress("UNCHECKED_CAST")
        @JvmField
        val CREATOR: Parcelable.Creator<ClientIdentity> = UserProfileCreator2(3) as Parcelable.Creator<ClientIdentity>

        init {
            Process.myUid()
            Process.myPid()
        }
    }
}
