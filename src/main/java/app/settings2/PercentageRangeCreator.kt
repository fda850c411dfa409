package app.settings2

import android.os.Parcel
import android.os.Parcelable

/**
 * Reads id, to, from and percentage in the same order writeToParcel writes them.
 */
class PercentageRangeCreator : Parcelable.Creator<PercentageRange> {
    override fun createFromParcel(parcel: Parcel): PercentageRange {
        val percentageRange = PercentageRange()
        percentageRange.id = (parcel.readInt())
        percentageRange.to = (parcel.readInt())
        percentageRange.from = (parcel.readInt())
        percentageRange.percentage = (parcel.readInt())

        return percentageRange
    }

    override fun newArray(size: Int): Array<PercentageRange?> {
        return arrayOfNulls(size)
    }
}
