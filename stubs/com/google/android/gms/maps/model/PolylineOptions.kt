// Stand-in for the Google Maps SDK (com.google.android.gms.maps.model), which needs Google Play
// services on the device. Only what the app calls is here.
package com.google.android.gms.maps.model

/**
 * What GoogleMap.addPolyline makes a line from: its points in order and its style, with the real
 * defaults (black, 10 px wide, not geodesic). Each setter returns these options for chaining.
 */
class PolylineOptions {
    private val pointList = ArrayList<LatLng>()

    val points: List<LatLng> get() = pointList
    var color = 0xff000000.toInt()
        private set
    var width = 10f
        private set
    var isGeodesic = false
        private set

    fun add(point: LatLng): PolylineOptions = apply { pointList.add(point) }

    fun addAll(points: Iterable<LatLng>): PolylineOptions = apply { pointList.addAll(points) }

    fun color(color: Int): PolylineOptions = apply { this.color = color }

    fun width(width: Float): PolylineOptions = apply { this.width = width }

    fun geodesic(geodesic: Boolean): PolylineOptions = apply { isGeodesic = geodesic }
}
