package location

import android.content.Context
import android.location.LocationManager
import androidx.core.location.LocationManagerCompat
import app.location.LocationUtils

/**
 * The device location for a ride screen: whether it can be had, and starting the updates that keep
 * LocationUtils.lastLocation current.
 */
object LocationHelper {

    /** Fine location is granted and the device's location is switched on. */
    fun isLocationEnabled(context: Context): Boolean {
        val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        return LocationUtils.hasLocationPermission(context) && LocationManagerCompat.isLocationEnabled(manager)
    }

    /**
     * Runs onStart, starts the location updates, then runs onDone once: at the first position, or
     * when no position can be had.
     */
    fun enableLocation(context: Context, onStart: () -> Unit, onDone: () -> Unit) {
        onStart()
        var done = false
        val finish = {
            if (!done) {
                done = true
                onDone()
            }
        }
        LocationUtils.requestLocationUpdates(context, { finish() }, { finish() })
    }
}
