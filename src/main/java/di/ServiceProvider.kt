package di

import android.location.Geocoder
import android.os.Handler
import android.os.Looper
import app.api.ApiClient
import app.booking.BookingState
import app.registry.ServiceLocator
import app.model.Location2
import java.util.Locale

/**
 * The services deep links use: the API client, an address finder and the ride search in progress.
 */
object ServiceProvider {

    fun apiClient(): ApiClient {
        ServiceLocator.ensureInitialized()
        return ServiceLocator.api
    }

    fun placeFinder() = PlaceFinder

    fun searchStore() = SearchStore

    /**
     * Finds the place of an address with the device's geocoder, off the main thread; the answer
     * comes back on the main thread.
     */
    object PlaceFinder {
        fun findPlace(address: String, onFound: (Location2) -> Unit, onError: () -> Unit) {
            val main = Handler(Looper.getMainLooper())
            Thread {
                val context = ServiceLocator.networkManager.contextRef.get()
                val found = try {
                    context?.let { Geocoder(it, Locale.getDefault()).getFromLocationName(address, 1)?.firstOrNull() }
                } catch (e: Exception) {
                    null
                }
                main.post {
                    if (found == null) {
                        onError()
                    } else {
                        onFound(Location2(address, address, found.latitude, found.longitude))
                    }
                }
            }.start()
        }
    }

    /** The ride search shown by the home map. */
    object SearchStore {
        fun updateSearch(search: BookingState) {
            ServiceLocator.getApiClient().searchModel = search
        }
    }
}
