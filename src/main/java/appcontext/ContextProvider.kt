// The app-wide context for code that has none at hand.
package appcontext

import android.content.Context

/**
 * Hands out the running application's context.
 */
object ContextProvider {
    /** The application the process runs, as ActivityThread knows it. */
    @JvmStatic
    fun getContext(): Context =
        Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null) as Context
}
