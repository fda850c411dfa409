package app.location

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import app.map.LocationChangeListener

/**
 * Fine-location permission and updates from the platform's LocationManager; the last fix is kept
 * in lastLocation for the map screens.
 */
object LocationUtils {
    /** Request code of the location permission prompt, checked in onRequestPermissionsResult. */
    const val REQUEST_LOCATION = 1

    var lastLocation: Location? = null

    private var activeListener: LocationChangeListener? = null
    private var activeContext: Context? = null

    fun hasLocationPermission(context: Context): Boolean =
        ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) ==
            PackageManager.PERMISSION_GRANTED

    fun askLocationPermission(fragment: Fragment) {
        fragment.requestPermissions(arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), REQUEST_LOCATION)
    }

    /**
     * Starts (or restarts) updates from every enabled provider. The last known fix, if any, is
     * reported at once. Without permission or an enabled provider, onError is told instead.
     */
    @SuppressLint("MissingPermission")
    fun requestLocationUpdates(context: Context, onError: (Exception) -> Unit, onUpdate: (Location) -> Unit) {
        if (!hasLocationPermission(context)) {
            onError(SecurityException("ACCESS_FINE_LOCATION not granted"))
            return
        }
        val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        val providers = manager.getProviders(true).filter { it != LocationManager.PASSIVE_PROVIDER }
        if (providers.isEmpty()) {
            onError(IllegalStateException("No location provider enabled"))
            return
        }
        activeListener?.let { manager.removeUpdates(it) }
        val listener = LocationChangeListener { location ->
            lastLocation = location
            onUpdate(location)
        }
        activeListener = listener
        val lastKnown = providers.mapNotNull { manager.getLastKnownLocation(it) }.maxByOrNull { it.time }
        if (lastKnown != null) {
            lastLocation = lastKnown
            onUpdate(lastKnown)
        }
        for (provider in providers) {
            manager.requestLocationUpdates(provider, 5000L, 10f, listener, Looper.getMainLooper())
        }
        activeContext = context
    }

    /**
     * Stops the updates that context started, when they are still the running ones; a screen calls
     * this as it is destroyed, so that its callback is let go.
     */
    fun removeLocationUpdates(context: Context) {
        if (activeContext !== context) return
        activeListener?.let { (context.getSystemService(Context.LOCATION_SERVICE) as LocationManager).removeUpdates(it) }
        activeListener = null
        activeContext = null
    }
}
