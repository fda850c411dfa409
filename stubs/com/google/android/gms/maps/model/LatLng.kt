// Stand-in for the Google Maps SDK (com.google.android.gms.maps.model), which needs Google Play
// services on the device. Only what the app calls is here.
package com.google.android.gms.maps.model

import android.os.Parcel
import android.os.Parcelable

/**
 * A point in degrees, compared by value. As in the real class, latitude is clamped to [-90, 90] and
 * longitude wrapped into [-180, 180): LatLng(95.0, 190.0) is (90.0, -170.0).
 */
class LatLng(latitude: Double, longitude: Double) : Parcelable {

    @JvmField
    val latitude: Double = latitude.coerceIn(-90.0, 90.0)

    @JvmField
    val longitude: Double =
        if (longitude >= -180.0 && longitude < 180.0) longitude
        else ((longitude - 180.0) % 360.0 + 360.0) % 360.0 - 180.0

    override fun equals(other: Any?): Boolean =
        other is LatLng && latitude.compareTo(other.latitude) == 0 && longitude.compareTo(other.longitude) == 0

    override fun hashCode(): Int = 31 * latitude.hashCode() + longitude.hashCode()

    override fun toString(): String = "lat/lng: ($latitude,$longitude)"

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeDouble(latitude)
        dest.writeDouble(longitude)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<LatLng> {
            override fun createFromParcel(source: Parcel): LatLng = LatLng(source.readDouble(), source.readDouble())

            override fun newArray(size: Int): Array<LatLng?> = arrayOfNulls(size)
        }
    }
}
