// Stand-in for Play services' fused location client (not served), under the package name the app's
// code gives it; called members only. The last known position comes from the platform's
// LocationManager (the most recent fix of its enabled providers), or null without permission.
package location

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.location.Location
import android.location.LocationManager
import calls.ApiCallBuilder
import com.stripe.android.payments.core.authentication.threeds2.a_2
import java.util.concurrent.Executor

class LocationClient(
    private val context: Context,
    activity: Activity?,
    api: Any?,
    options: Any?,
    settings: Any?
) {
    /** Runs call (the last-location read, the only one the app makes); kind is not used. */
    @SuppressLint("MissingPermission")
    fun execute(kind: Int, call: ApiCallBuilder): LocationTask {
        val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        val location = try {
            manager.getProviders(true).mapNotNull { manager.getLastKnownLocation(it) }.maxByOrNull { it.time }
        } catch (e: SecurityException) {
            null
        }
        return LocationTask(location)
    }

    /** A finished location read. */
    class LocationTask(private val result: Location?) {
        /** Hands the position (or null) to listener on executor. */
        fun addSuccessListener(executor: Executor, listener: a_2) {
            executor.execute { listener.onSuccess(result) }
        }
    }

    companion object {
        /** The location API a client is built for. */
        val API: Any = Unit
    }
}
