// Stand-in for the Google Maps SDK (com.google.android.gms.maps.model), which needs Google Play
// services on the device. Only what the app calls is here.
package com.google.android.gms.maps.model

/**
 * What GoogleMap.addPolygon makes an area from: its outline points in order and its colours, with
 * the real defaults (black outline, transparent fill). Each setter returns these options for
 * chaining.
 */
class PolygonOptions {
    private val pointList = ArrayList<LatLng>()

    val points: List<LatLng> get() = pointList
    var strokeColor = 0xff000000.toInt()
        private set
    var fillColor = 0
        private set

    fun add(point: LatLng): PolygonOptions = apply { pointList.add(point) }

    fun addAll(points: Iterable<LatLng>): PolygonOptions = apply { pointList.addAll(points) }

    fun strokeColor(color: Int): PolygonOptions = apply { strokeColor = color }

    fun fillColor(color: Int): PolygonOptions = apply { fillColor = color }
}
