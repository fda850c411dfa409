package app.settings2

import android.os.Parcel
import android.os.Parcelable

/**
 * Delegates to the ServiceConfig constructor that takes a Parcel.
 */
class ServiceConfigCreator : Parcelable.Creator<ServiceConfig> {
    override fun createFromParcel(parcel: Parcel): ServiceConfig = ServiceConfig(parcel)

    override fun newArray(size: Int): Array<ServiceConfig?> = arrayOfNulls(size)
}
