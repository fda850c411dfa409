// Stand-in for the Google Maps SDK (com.google.android.gms.maps.model), which needs Google Play
// services on the device. Only what the app calls is here.
package com.google.android.gms.maps.model

import com.google.android.gms.maps.GoogleMap

/**
 * A line on map, made by GoogleMap.addPolyline from the options as they were then.
 */
class Polyline internal constructor(private val map: GoogleMap, options: PolylineOptions) {
    val points: List<LatLng> = options.points.toList()
    val color: Int = options.color
    val width: Float = options.width
    val isGeodesic: Boolean = options.isGeodesic
    private var pattern: List<PatternItem>? = null

    /** null draws a solid line. */
    fun setPattern(pattern: List<PatternItem>?) {
        this.pattern = pattern?.toList()
    }

    fun getPattern(): List<PatternItem>? = pattern

    /** Takes the line off the map; removing it again does nothing. */
    fun remove() {
        map.polylineList.remove(this)
    }
}
