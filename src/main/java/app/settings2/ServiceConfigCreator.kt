package app.settings2

import android.os.Parcel
import android.os.Parcelable

/**
 * Delegates to the BookingConfig constructor that takes a Parcel.
 */
class BookingConfigCreator : Parcelable.Creator<BookingConfig> {
    override fun createFromParcel(parcel: Parcel): BookingConfig = BookingConfig(parcel)

    override fun newArray(size: Int): Array<BookingConfig?> = arrayOfNulls(size)
}
