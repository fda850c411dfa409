/*
 * Creates handlers whose messages are asynchronous, so they are not held behind the looper's sync
 * barriers. It also keeps one such handler for the main looper, wrapped in PendingHandler.
 */
package app.telemetry

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Choreographer

object AsyncHandlers {
    @JvmField
    val DEFAULT_FLAG = 0

    @Volatile
    private var choreographer: Choreographer? = null

    // Builds a handler on the main looper; a failure leaves it null.
    val mainHandler: PendingHandler? =
        runCatching { PendingHandler(createHandler(Looper.getMainLooper())) }.getOrNull()

    @JvmStatic
    fun createHandler(looper: Looper): Handler {
        // From API 28 the reflective call to Handler.createAsync is used, and its errors are not
        // caught here; mainHandler turns them into null.
        return if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
            Handler::class.java.getDeclaredMethod("createAsync", Looper::class.java)
                .invoke(null, looper) as Handler
        } else {
            try {
                Handler::class.java.getDeclaredConstructor(
                    Looper::class.java,
                    Handler.Callback::class.java,
                    Boolean::class.javaPrimitiveType
                ).newInstance(looper, null, true)
            } catch (ignored: NoSuchMethodException) {
                // Before API 28, if the hidden constructor with async set to true is absent, a
                // plain synchronous Handler is returned instead.
                Handler(looper)
            }
        }
    }
}
