package app.home.map

import app.registry.ServiceLocator
import kotlinx.coroutines.CoroutineScope

/**
 * Work started on the IO dispatcher once the location-permission prompt has been answered, granted
 * or not: the answer is logged with the app's analytics, off the main thread. arity and completion
 * are those of the coroutine body (2: the scope and the continuation; no completion yet).
 */
class LocationPermissionJob(val arity: Int, val completion: Any?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        ServiceLocator.analytics?.track("Location_Permission", "Answered")
    }
}
