// Stand-in for the Google Maps SDK (com.google.android.gms.maps.model), which needs Google Play
// services on the device. Only what the app calls is here.
package com.google.android.gms.maps.model

/**
 * Where the camera looks: target at the centre of the map, zoom level, tilt and bearing in degrees.
 */
class CameraPosition(
    @JvmField val target: LatLng,
    @JvmField val zoom: Float,
    @JvmField val tilt: Float,
    @JvmField val bearing: Float
) {
    override fun equals(other: Any?): Boolean =
        other is CameraPosition && target == other.target && zoom.compareTo(other.zoom) == 0 &&
            tilt.compareTo(other.tilt) == 0 && bearing.compareTo(other.bearing) == 0

    override fun hashCode(): Int = listOf(target, zoom, tilt, bearing).hashCode()

    override fun toString(): String = "CameraPosition{target=$target, zoom=$zoom, tilt=$tilt, bearing=$bearing}"
}
