package app.location

import android.location.Location
import app.home.map.HomeMapFragment

/**
 * Location update receiver; kind 3 (the home map) centres the camera on the user's first fix.
 */
class LocationUpdateCallback(val kind: Int, val target: Any?) : (Location) -> Unit {
    private var centred = false

    override fun invoke(location: Location) {
        if (kind == 3) {
            val fragment = target as HomeMapFragment
            if (!centred && fragment.isAdded) {
                centred = true
                fragment.centerOnUserLocation(true)
            }
        }
    }
}
