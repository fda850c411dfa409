// Stand-in for the Google Maps SDK (com.google.android.gms.maps), which needs Google Play services on
// the device. Only what the app calls is here.
package com.google.android.gms.maps

/**
 * The map's control and gesture switches. Nothing is drawn, so they are only kept; all start enabled,
 * as on a real map.
 */
class UiSettings internal constructor() {
    var isMapToolbarEnabled = true
    var isMyLocationButtonEnabled = true
    var isScrollGesturesEnabled = true
    var isZoomGesturesEnabled = true
    var isTiltGesturesEnabled = true
    var isRotateGesturesEnabled = true

    /** Turns scroll, zoom, tilt and rotate gestures on or off together. */
    fun setAllGesturesEnabled(enabled: Boolean) {
        isScrollGesturesEnabled = enabled
        isZoomGesturesEnabled = enabled
        isTiltGesturesEnabled = enabled
        isRotateGesturesEnabled = enabled
    }
}
