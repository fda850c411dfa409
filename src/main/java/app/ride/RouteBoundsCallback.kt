package app.ride

import P2.d_2
import R2.j_2
import com.google.android.gms.maps.model.LatLng
import io.sentry.internal.debugmeta.c_2

class RouteBoundsCallback(
    val map: c_2,
    val departureLatLng: LatLng,
    val destinationLatLng: LatLng
) : d_2 {
    /**
     * Draws on the map passed at construction, not the one given here; the bounds cover only
     * departure and destination.
     */
    override fun C(googleMap: c_2) {
        val bounds = j_2().apply {
            b(departureLatLng)
            b(destinationLatLng)
        }

        map.D(
            f0.c_2.a0(
                bounds.a(),
                100
            )
        )
    }
}
