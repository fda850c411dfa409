package app.parcel

import android.os.Parcel
import android.os.Parcelable

/**
 * Writes tagged parcel fields. Each field starts with a header int holding its id in the low 16
 * bits and its length in the high 16 bits; a length of 0xFFFF or more is written as 0xFFFF with
 * the length in the next int. Objects, strings and lists are written with a length filled in
 * when they are finished.
 */
object DateParser {
    private const val LONG_LENGTH = 0xFFFF

    /** Writes the header of field [id] with [size] bytes. */
    @JvmStatic
    fun writeHeader(parcel: Parcel, id: Int, size: Int) {
        if (size >= LONG_LENGTH) {
            parcel.writeInt((LONG_LENGTH shl 16) or id)
            parcel.writeInt(size)
        } else {
            parcel.writeInt((size shl 16) or id)
        }
    }

    /** Starts field [id] whose length is filled in by [finishObject]; returns where its data starts. */
    @JvmStatic
    fun beginObject(parcel: Parcel, id: Int): Int {
        parcel.writeInt((LONG_LENGTH shl 16) or id)
        parcel.writeInt(0)
        return parcel.dataPosition()
    }

    /** Writes the length of the field whose data started at [start]. */
    @JvmStatic
    fun finishObject(parcel: Parcel, start: Int) {
        val end = parcel.dataPosition()
        parcel.setDataPosition(start - 4)
        parcel.writeInt(end - start)
        parcel.setDataPosition(end)
    }

    /** Writes [value] as field [id]; a null value writes nothing. */
    @JvmStatic
    fun writeString(parcel: Parcel, id: Int, value: String?) {
        if (value == null) return
        val start = beginObject(parcel, id)
        parcel.writeString(value)
        finishObject(parcel, start)
    }

    /** Writes [value] as field [id]; a null value writes nothing. */
    @JvmStatic
    fun writeParcelable(parcel: Parcel, id: Int, value: Parcelable?, flags: Int) {
        if (value == null) return
        val start = beginObject(parcel, id)
        value.writeToParcel(parcel, flags)
        finishObject(parcel, start)
    }

    /**
     * Writes [list] as field [id]: its size, then each item as its length and data (a null item as
     * length 0). A null list writes nothing.
     */
    @JvmStatic
    fun writeTypedList(parcel: Parcel, id: Int, list: List<*>?) {
        if (list == null) return
        val start = beginObject(parcel, id)
        parcel.writeInt(list.size)
        for (item in list) {
            if (item == null) {
                parcel.writeInt(0)
            } else {
                val lengthAt = parcel.dataPosition()
                parcel.writeInt(0)
                val itemStart = parcel.dataPosition()
                (item as Parcelable).writeToParcel(parcel, 0)
                val itemEnd = parcel.dataPosition()
                parcel.setDataPosition(lengthAt)
                parcel.writeInt(itemEnd - itemStart)
                parcel.setDataPosition(itemEnd)
            }
        }
        finishObject(parcel, start)
    }

    /** The length of the field whose [header] was just read. */
    @JvmStatic
    fun readLength(parcel: Parcel, header: Int): Int =
        if ((header ushr 16) == LONG_LENGTH) parcel.readInt() else header ushr 16
}
