/*
 * Makes sure a Context goes through a locale layer. It first searches the wrapper chain for an
 * existing LocaleWrapper or O0_2 resources, then wraps a ContextWrapper in a LocaleWrapper. As a
 * last resort it swaps a plain context's resources field by reflection.
 */
package app.locale

import android.content.Context
import android.content.ContextWrapper
import androidx.appcompat.widget.O0_2
import app.booking.ui2.RideUtil
import io.sentry.android.core.performance.c_2
import java.util.WeakHashMap
import localecontext.LocaleWrapper
import reflection.ReflectionUtils

object LocaleContextHelper {
    const val TIMEOUT_MS = 700L
    const val DEFAULT_URL = "https://ota.phraseapp.com"

    /**
     * WeakHashMap holds its keys weakly, so an entry can vanish once its key is no longer
     * referenced elsewhere.
     */
    val contextCache = WeakHashMap<Any, Any>()

    var performanceTracer: c_2? = null
    var localeTracker: RideUtil? = null

    fun unwrapContext(context: Context): Context? = when {
        context is LocaleWrapper || context.resources is O0_2 -> context
        // The search goes down through baseContext and returns the matching inner context, or null
        // when the chain ends.
        context is ContextWrapper -> context.baseContext?.let(::unwrapContext)
        else -> null
    }

    fun wrapContext(context: Context): Context {
        return (unwrapContext(context)
            ?: if (context is ContextWrapper) LocaleWrapper(context)
            else try {
                // A plain context cannot be wrapped, so its resources field is replaced in place.
                O0_2(context.resources).also {
                    ReflectionUtils.findResourcesField(context::class.java).apply {
                        isAccessible = true
                        set(context, it)
                        isAccessible = false
                    }
                }
                context
            } catch (e: Exception) {
                // Any failure during reflection leaves the context unchanged and returns it as it
                // was.
                context
            })
    }
}
