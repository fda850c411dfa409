package directions

import app.logging.NetworkLogger
import java.lang.ref.WeakReference

/**
 * Looks up walking directions, logging its calls to the network log.
 */
class DirectionsProvider {
    var networkLoggerRef: WeakReference<NetworkLogger>? = null
}
