/*
 * Rebuilds a ClientIdentity, for kind 3, from a parcel that holds one length-prefixed block of
 * tagged fields; any other kind throws. readClientIdentity finds the block's end, then reads
 * fields one at a time. It uses the low 16 bits of each field's header as the field id, and
 * DateParser.readLength turns the header into the field's length. Fields 7 and 8 read nested
 * identities by calling readClientIdentity again. Each field and each block ends by moving the
 * data position to its computed end, so the next read always starts at a boundary.
 */
package app.ipc

import android.os.Parcel
import android.os.Parcelable
import app.parcel.DateParser

/**
 * Reads parcelables written as tagged fields; kind 3 reads a [ClientIdentity].
 */
class UserProfileCreator2(private val kind: Int) : Parcelable.Creator<Any> {
    override fun createFromParcel(source: Parcel): Any = when (kind) {
        3 -> readClientIdentity(source)
        else -> throw IllegalArgumentException("No parcelable of kind $kind")
    }

    override fun newArray(size: Int): Array<Any?> = when (kind) {
        // The array is created with ClientIdentity as its runtime element type, so callers can
        // store only ClientIdentity or null in it.
        3 -> arrayOfNulls<ClientIdentity>(size) as Array<Any?>
        else -> arrayOfNulls(size)
    }

    private fun readClientIdentity(source: Parcel): ClientIdentity {
        // The position is read only after readLength has run: if readLength returns 40 and the
        // position is then 8, end is 48.
        val end = source.readInt().let { DateParser.readLength(source, it) } + source.dataPosition()
        // Any field missing from the block keeps the default set here.
        var uid = 0
        var pid = 0
        var packageName = ""
        var tag: String? = null
        var signature: String? = null
        var userId = 0
        var parent: ClientIdentity? = null
        val entries = ArrayList<Any?>()
        while (source.dataPosition() < end) {
            val header = source.readInt()
            val length = DateParser.readLength(source, header)
            val start = source.dataPosition()
            // The low half of the header picks the field, so a header of 0x00140003 selects field
            // 3.
            when (header and 0xFFFF) {
                1 -> uid = source.readInt()
                2 -> pid = source.readInt()
                // A null string is stored as an empty package name.
                3 -> packageName = source.readString().orEmpty()
                4 -> tag = source.readString()
                5 -> userId = source.readInt()
                6 -> signature = source.readString()
                7 -> parent = readClientIdentity(source)
                // Field 8 holds a count, then items each prefixed by their byte length; a length
                // of 0 adds a null entry.
                8 -> repeat(source.readInt()) {
                    val itemLength = source.readInt()
                    if (itemLength == 0) {
                        entries.add(null)
                    } else {
                        val itemStart = source.dataPosition()
                        entries.add(readClientIdentity(source))
                        // Moving to itemStart + itemLength puts the next item at its recorded
                        // start, whatever the nested read consumed.
                        source.setDataPosition(itemStart + itemLength)
                    }
                }
            }
            // Unknown fields are skipped.
            source.setDataPosition(start + length)
        }
        // The caller, including an enclosing readClientIdentity, carries on right after this
        // block.
        source.setDataPosition(end)
        return ClientIdentity(uid, pid, packageName, tag, signature, userId, entries, parent)
    }
}
