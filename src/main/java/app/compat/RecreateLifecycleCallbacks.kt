// Stand-in for androidx.core's activity recreator internals that R8 merged into the app's
// runnables; called members only. No job of the app reaches it.
package app.compat

import android.app.Activity
import android.app.Application
import android.os.Bundle

/**
 * Watches the activity being recreated; registered for the relaunch and removed after it.
 */
class RecreateLifecycleCallbacks(val activity: Activity) : Application.ActivityLifecycleCallbacks {
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityStarted(activity: Activity) {}
    override fun onActivityResumed(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {}
}
