// Stand-in for the Google Maps SDK (com.google.android.gms.maps.model), which needs Google Play
// services on the device. Only what the app calls is here.
package com.google.android.gms.maps.model

import com.google.android.gms.maps.GoogleMap

/**
 * A marker on map, made by GoogleMap.addMarker. At most one marker of a map has its info window
 * shown: showing one closes the other's.
 */
class Marker internal constructor(private val map: GoogleMap, options: MarkerOptions) {
    var position: LatLng = options.position!!
    var title: String? = options.title
    var tag: Any? = null

    val isInfoWindowShown: Boolean get() = map.infoWindowMarker === this

    fun showInfoWindow() {
        if (map.markerList.contains(this)) map.infoWindowMarker = this
    }

    fun hideInfoWindow() {
        if (isInfoWindowShown) map.infoWindowMarker = null
    }

    /** Takes the marker off the map; removing it again does nothing. */
    fun remove() {
        hideInfoWindow()
        map.markerList.remove(this)
    }
}
