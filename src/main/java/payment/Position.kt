/*
 * Parcelable holder for three coordinates and an enabled flag. writeToParcel writes them in the
 * order A, B, C, flag, and PositionCreator must read them back in that same order.
 */
package payment

import android.os.Parcel
import android.os.Parcelable

class Position() : Parcelable {
    var coordA = 0.0
    var coordB = 0.0
    var coordC = 0.0
    var enabled = false

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeDouble(coordA)
        parcel.writeDouble(coordB)
        parcel.writeDouble(coordC)
        // The boolean is stored as one byte: 1 for true and 0 for false.
        parcel.writeByte(if (enabled) 1.toByte() else 0.toByte())
    }

    companion object {
        @JvmField
        val CREATOR = PositionCreator()
    }
}
