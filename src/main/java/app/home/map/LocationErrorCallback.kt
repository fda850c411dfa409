package app.home.map

import android.util.Log

/**
 * Logs why location updates could not start; the map then stays on the territory.
 */
class LocationErrorCallback private constructor() : (Exception) -> Unit {
    override fun invoke(error: Exception) {
        Log.w("HomeMapFragment", "Location updates unavailable: " + error.message)
    }

    companion object {
        @JvmField
        val INSTANCE = LocationErrorCallback()
    }
}
