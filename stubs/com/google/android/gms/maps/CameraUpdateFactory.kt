// Stand-in for the Google Maps SDK (com.google.android.gms.maps), which needs Google Play services on
// the device. Only what the app calls is here.
package com.google.android.gms.maps

import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import kotlin.math.PI
import kotlin.math.atan
import kotlin.math.exp
import kotlin.math.ln
import kotlin.math.log2
import kotlin.math.min
import kotlin.math.tan

/**
 * Builds camera moves. Zoom levels follow the map's Web Mercator scale: at zoom 0 the whole world is
 * 256 dp wide, and each level doubles it.
 */
object CameraUpdateFactory {

    private const val WORLD_DP = 256.0

    // Web Mercator stops short of the poles.
    private const val MAX_LATITUDE = 85.05112878

    /** Centres the camera on latLng, keeping zoom, tilt and bearing. */
    @JvmStatic
    fun newLatLng(latLng: LatLng): CameraUpdate = CameraUpdate { camera, _ ->
        CameraPosition(latLng, camera.zoom, camera.tilt, camera.bearing)
    }

    /** Centres the camera on latLng at the given zoom, keeping tilt and bearing. */
    @JvmStatic
    fun newLatLngZoom(latLng: LatLng, zoom: Float): CameraUpdate = CameraUpdate { camera, _ ->
        CameraPosition(latLng, zoom, camera.tilt, camera.bearing)
    }

    /**
     * Centres bounds in the map at the greatest zoom that shows all of it with padding pixels left
     * free on every side; tilt and bearing become 0. For example, bounds one degree of longitude wide
     * on a map 360 dp wide with no padding give zoom log2(360 * 360 / 256), about 8.98, when the
     * latitude span is not the tighter one.
     */
    @JvmStatic
    fun newLatLngBounds(bounds: LatLngBounds, padding: Int): CameraUpdate = CameraUpdate { _, map ->
        val widthDp = (map.widthPx - 2 * padding).coerceAtLeast(1) / map.density
        val heightDp = (map.heightPx - 2 * padding).coerceAtLeast(1) / map.density
        val south = mercatorY(bounds.southwest.latitude)
        val north = mercatorY(bounds.northeast.latitude)
        // Bounds that cross the antimeridian have their east edge west of their west edge.
        var lngSpan = bounds.northeast.longitude - bounds.southwest.longitude
        if (lngSpan < 0) lngSpan += 360.0
        // A zero span gives an infinite zoom, which the map brings down to its maximum.
        val zoomX = log2(widthDp * 360.0 / (WORLD_DP * lngSpan))
        val zoomY = log2(heightDp * 2 * PI / (WORLD_DP * (north - south)))
        val target = LatLng(latitudeOf((south + north) / 2), bounds.center.longitude)
        CameraPosition(target, min(zoomX, zoomY).toFloat(), 0f, 0f)
    }

    private fun mercatorY(latitude: Double): Double {
        val radians = Math.toRadians(latitude.coerceIn(-MAX_LATITUDE, MAX_LATITUDE))
        return ln(tan(PI / 4 + radians / 2))
    }

    private fun latitudeOf(mercatorY: Double): Double = Math.toDegrees(2 * atan(exp(mercatorY)) - PI / 2)
}
