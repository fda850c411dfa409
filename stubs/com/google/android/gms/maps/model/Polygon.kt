// Stand-in for the Google Maps SDK (com.google.android.gms.maps.model), which needs Google Play
// services on the device. Only what the app calls is here.
package com.google.android.gms.maps.model

import com.google.android.gms.maps.GoogleMap

/**
 * An area on map, made by GoogleMap.addPolygon from the options as they were then.
 */
class Polygon internal constructor(private val map: GoogleMap, options: PolygonOptions) {
    val points: List<LatLng> = options.points.toList()
    val strokeColor: Int = options.strokeColor
    val fillColor: Int = options.fillColor

    /** Takes the area off the map; removing it again does nothing. */
    fun remove() {
        map.polygonList.remove(this)
    }
}
