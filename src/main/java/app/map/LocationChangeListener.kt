/*
 * Adapts a Kotlin function to Android's LocationListener: each location update is passed to the
 * callback, while provider and status events are ignored.
 */
package app.map

import android.location.Location
import android.location.LocationListener
import android.os.Bundle

class LocationChangeListener(private val callback: (Location) -> Unit) : LocationListener {
    override fun onLocationChanged(location: Location) = callback.invoke(location)
    override fun onProviderDisabled(provider: String) {}
    override fun onProviderEnabled(provider: String) {}
    override fun onStatusChanged(provider: String, status: Int, extras: Bundle) {}
}
