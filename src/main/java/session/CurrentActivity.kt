package session

import android.app.Activity
import java.lang.ref.WeakReference

/**
 * The screen of the ride being followed (UpcomingRideActivity), held weakly so it is not kept alive.
 */
object CurrentActivity {
    var reference: WeakReference<Activity>? = null
}
