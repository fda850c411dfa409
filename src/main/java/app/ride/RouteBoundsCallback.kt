/*
 * Frames a map camera around a departure and a destination point with 100 pixels of padding. The
 * camera moves on the map passed to the constructor, and the map handed to onMapReady is not used.
 */
package app.ride

import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.LatLng

class RouteBoundsCallback(
    val map: GoogleMap,
    val departureLatLng: LatLng,
    val destinationLatLng: LatLng
) : OnMapReadyCallback {
    override fun onMapReady(googleMap: GoogleMap) {
        val bounds = LatLngBounds.Builder().apply {
            include(departureLatLng)
            include(destinationLatLng)
        }

        map.moveCamera(
            CameraUpdateFactory.newLatLngBounds(
                bounds.build(),
                100
            )
        )
    }
}
