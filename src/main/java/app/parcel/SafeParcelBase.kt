package app.parcel

import android.os.Parcelable

/**
 * A parcelable written as tagged fields (see [DateParser]); it holds no file descriptors.
 */
abstract class SafeParcelBase : Parcelable {
    override fun describeContents(): Int = 0
}
