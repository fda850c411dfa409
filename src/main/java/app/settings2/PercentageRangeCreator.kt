package app.settings2

import android.os.Parcel
import android.os.Parcelable

/**
 * Reads id, to, from and percentage in the same order writeToParcel writes them, then rebuilds the
 * range from the two bounds.
 */
class PercentageRangeCreator : Parcelable.Creator<PercentageRange> {
    override fun createFromParcel(parcel: Parcel): PercentageRange {
        val percentageRange = PercentageRange()
        percentageRange.id = (parcel.readInt())
        percentageRange.to = (parcel.readInt())
        percentageRange.from = (parcel.readInt())
        percentageRange.percentage = (parcel.readInt())
        percentageRange.range = IntRange(percentageRange.from, percentageRange.to)

        return percentageRange
    }

    override fun newArray(size: Int): Array<PercentageRange?> {
        return arrayOfNulls(size)
    }
}
