// Stand-in for androidx.core's activity recreator internals that R8 merged into the app's
// runnables; called members only. No job of the app reaches it.
package app.compat

import android.app.Activity
import android.os.Handler
import android.os.Looper
import java.lang.reflect.Field
import java.lang.reflect.Method

/**
 * The hidden framework members used to relaunch an activity in place on API 26 and 27. A member
 * that can't be found is null, and the caller then falls back to a plain recreate.
 */
object RecreateHelper {
    val mainHandler: Handler = Handler(Looper.getMainLooper())

    private val activityThreadClass: Class<*>? = try {
        Class.forName("android.app.ActivityThread")
    } catch (e: Throwable) {
        null
    }

    /** Activity.mMainThread; read only inside the caller's try. */
    val mainThreadField: Field
        get() = Activity::class.java.getDeclaredField("mMainThread").apply { isAccessible = true }

    /** Activity.mToken; read only inside the caller's try. */
    val tokenField: Field
        get() = Activity::class.java.getDeclaredField("mToken").apply { isAccessible = true }

    val stopActivityThreeArgs: Method? = method("performStopActivity", android.os.IBinder::class.java, Boolean::class.javaPrimitiveType!!, String::class.java)

    val stopActivityTwoArgs: Method? = method("performStopActivity", android.os.IBinder::class.java, Boolean::class.javaPrimitiveType!!)

    val relaunchMethod: Method? = method(
        "requestRelaunchActivity", android.os.IBinder::class.java, List::class.java, List::class.java,
        Int::class.javaPrimitiveType!!, Boolean::class.javaPrimitiveType!!, android.content.res.Configuration::class.java,
        android.content.res.Configuration::class.java, Boolean::class.javaPrimitiveType!!, Boolean::class.javaPrimitiveType!!,
    )

    private fun method(name: String, vararg types: Class<*>): Method? = try {
        activityThreadClass?.getDeclaredMethod(name, *types)?.apply { isAccessible = true }
    } catch (e: Throwable) {
        null
    }
}
