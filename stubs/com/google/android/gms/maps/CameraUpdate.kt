// Stand-in for the Google Maps SDK (com.google.android.gms.maps), which needs Google Play services on
// the device. Only what the app calls is here.
package com.google.android.gms.maps

import com.google.android.gms.maps.model.CameraPosition

/**
 * A camera move built by CameraUpdateFactory: from the current camera and the map it is applied to,
 * it gives the new camera.
 */
class CameraUpdate internal constructor(
    internal val move: (camera: CameraPosition, map: GoogleMap) -> CameraPosition
)
