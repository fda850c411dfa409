/*
 * Rebuilds a Position from a Parcel by reading its fields in exactly the order
 * Position.writeToParcel wrote them. Changing only one of the two orders would shift every value.
 */
package payment

import android.os.Parcel
import android.os.Parcelable

class PositionCreator : Parcelable.Creator<Position> {
    override fun createFromParcel(parcel: Parcel): Position {
        val position = Position()

        position.coordA = parcel.readDouble()
        position.coordB = parcel.readDouble()
        position.coordC = parcel.readDouble()
        // Any nonzero byte reads as true, not just 1.
        position.enabled = parcel.readByte() != 0.toByte()
        return position
    }

    override fun newArray(size: Int): Array<Position?> {
        return arrayOfNulls(size)
    }
}
