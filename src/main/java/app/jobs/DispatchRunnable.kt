/*
 * Packs a small job into a Runnable: the integer kind picks which of 21 numbered branches run()
 * takes, with a fallback for any other value, and target and payload are cast to whatever types
 * that branch expects. Branches cover UI work (error dialogs, toasts, fonts, scan results, date
 * input errors), stepping task queues, and Sentry work such as flushing the hub, registering
 * integrations, stopping app-start spans and writing scope data to named ".scope-cache" files. The
 * two secondary constructors fix the kind and fill one side with HubAdapter.getInstance(). A kind
 * paired with arguments of the wrong types fails with ClassCastException only when run() executes.
 */
package app.jobs

import app.callback.FocusTraversal
import androidx.core.content.res.ResourcesCompat.FontCallback as TypefaceCallback
import app.util2.Callback
import app.telemetry.AsyncHandlers
import app.rideinfo.dialogs.OnboardAction
import app.scan.ScanResult
import app.scanner.ScanListener
import app.tasks.ContextTask
import app.tasks.TaskQueue
import app.util.AppUtils
import android.content.Context
import android.graphics.Typeface
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Choreographer
import android.widget.Toast

import com.google.android.material.datepicker.B_2

import io.ralbetia.padamvx.R
import io.ralbetia.padamvx.rideinfo.upcomingride.UpcomingRideActivity
import io.ralbetia.padamvx.utils.CodeScanner.CodeScannerActivity
import io.sentry.IHub as D_2
import io.sentry.ILogger
import io.sentry.L_2
import io.sentry.SentryLevel as V0_2
import io.sentry.android.core.AppLifecycleIntegration
import io.sentry.android.core.TempSensorBreadcrumbsIntegration
import io.sentry.android.core.X
import io.sentry.android.core.y
import io.sentry.android.core.b
import io.sentry.android.core.W_2
import io.sentry.cache.a_2
import io.sentry.SentryOptions as g1_2
import io.sentry.k_2
import io.sentry.SpanContext as p1_2
import io.sentry.HubAdapter

import java.util.Date
import java.util.Random
import java.util.concurrent.atomic.AtomicBoolean

import org.json.JSONException
import org.json.JSONObject
import org.json.JSONTokener

// Runs one of several small tasks, selected by kind, on the given target and payload.
class DispatchRunnable(@JvmField val target: Any?,
    @JvmField val kind: Int,
    @JvmField val payload: Any?) : Runnable {

    /**
     * Builds a kind 11 job that, when run, registers this integration with the HubAdapter hub and
     * that hub's options.
     */
    constructor(integration: AppLifecycleIntegration) : this(integration, 11, HubAdapter.getInstance())

    /**
     * Builds a kind 9 job that flushes the HubAdapter hub, waiting up to the options'
     * flushTimeoutMillis.
     */
    constructor(options: g1_2) : this(HubAdapter.getInstance(), 9, options)

    /**
     * Each branch does its own casts, so target and payload must match the kind chosen at
     * construction; any kind outside 0 to 20 falls to the delayed-post branch at the end.
     */
    override fun run() {
        when (kind) {
            0 -> (target as Callback).invoke(payload as String)
            1 -> {
                val host = target as io.sentry.android.core.performance.c_2
                val msg = payload as String
                val ctx = host.a as Context
                // Shows the payload text in an error dialog whose button reads the ACTION_OK
                // string.
                AppUtils.showErrorDialog(ctx, msg, null, ctx.getString(R.string.ACTION_OK))
            }
            2 -> (target as TypefaceCallback).onFontRetrieved(payload as Typeface)
            3 -> {
                val result = target as ScanResult
                val scanner = payload as CodeScannerActivity
                val text = result.text
                // The listener is reached through a weak reference; if the field is null or the
                // referent was collected, nothing is boarded or shown and the scanner simply
                // finishes.
                val reference = FocusTraversal.scanListenerRef
                if (reference != null) {
                    val listener = reference.get() as ScanListener?
                    if (listener != null) {
                        // The listener must be an UpcomingRideActivity or this cast throws.
                        val activity = listener as UpcomingRideActivity
                        val onBoard = kotlinx.coroutines.sync.c_2(activity, 10, OnboardAction(activity, 1))
                        // nextValue returns strings, numbers and arrays as other types, which as?
                        // turns into null, and malformed text throws JSONException, also mapped to
                        // null; both reach the error dialog.
                        val json = try { JSONTokener(text).nextValue() as? JSONObject } catch (e: JSONException) { null }
                        // Only a JSON object carrying an integer "bus_id" is accepted as a boarding code.
                        if (json != null && json.has("bus_id") && json.get("bus_id") is Int) {
                            // For example {"bus_id": 12} reaches here, while {"bus_id": "12"} or
                            // {"bus_id": 12.5} parse to String and Double and fall through to the
                            // error dialog.
                            onBoard.invoke(json)
                            scanner.finish()
                            // Returning skips the finish() at the end, so on success the scanner
                            // is finished exactly once.
                            return
                        }
                        val message = AppUtils.formatWithVars(activity.getString(2131886311), "Rideway")
                        AppUtils.showErrorDialog(activity, message, null, activity.getString(R.string.ACTION_OK))
                    }
                }
                // Reached after a rejected code and when no listener is available.
                scanner.finish()
            }
            4 -> Toast.makeText(target as CodeScannerActivity, payload as String, Toast.LENGTH_SHORT).show()
            5 -> {
                val queue = target as androidx.lifecycle.l_2
                val runnable = payload as Runnable
                // check throws IllegalStateException with this message when offer returns false,
                // so the call below runs only after a successful enqueue.
                check(queue.d.offer(runnable)) { "cannot enqueue any more runnables" }
                queue.a()
            }
            6 -> {
                val picker = target as com.google.android.material.datepicker.x_2
                val layout = picker.c
                val context = layout.context
                val invalidFormat = context.getString(2131887000)
                // Each space in the payload pattern becomes a no-break space (U+00A0), so a
                // pattern such as "dd MMM yyyy" is not split across lines.
                val useFormat = String.format(context.getString(2131887002), (payload as String).replace(' ', '\u00a0'))
                val example = context.getString(2131887001)
                val today = Date(B_2.d().timeInMillis)
                // The error joins three lines: the invalid-format text, the usage line and an
                // example built from today's date, formatted and given the same space replacement.
                layout.error = invalidFormat + "\n" + useFormat + "\n" +
                    String.format(example, picker.d.format(today).replace(' ', '\u00a0'))
                picker.v1.c = picker.Z.error
                picker.Y.a()
            }
            7 -> {
                val task = payload as Runnable
                val queue = target as TaskQueue
                try {
                    // finally calls scheduleNext even when the task throws, so the queue keeps
                    // advancing; the exception still propagates out of run().
                    task.run()
                } finally {
                    queue.scheduleNext()
                }
            }
            8 -> (target as k_2).g(payload as L_2)
            9 -> (target as D_2).flush((payload as g1_2).flushTimeoutMillis)
            10 -> {
                val integration = target as io.sentry.android.core.a_2
                val transport = payload as io.sentry.transport.ICurrentDateProvider
                integration.Z = transport.currentTimeMillis
                integration.v1.set(false)
            }
            // The first cast smart-casts payload to D_2, so the options passed come from that same
            // hub.
            11 -> (target as AppLifecycleIntegration).register(payload as D_2, payload.options)
            12 -> {
                val callbacks = target as W_2
                val done = payload as AtomicBoolean
                // compareAndSet lets only the first run sharing this AtomicBoolean do the work;
                // later or concurrent runs read true and skip it.
                if (done.compareAndSet(false, true)) {
                    val provider = callbacks.x
                    synchronized(provider) {
                        val metrics = io.sentry.android.core.performance.AppStartMetrics.getInstance()
                        (metrics.sdkInitTimeSpan as io.sentry.android.core.performance.TimeSpan).stop()
                        (metrics.appStartTimeSpan as io.sentry.android.core.performance.TimeSpan).stop()
                        val app = provider.d
                        // Unregistering happens only when both the application and the callback
                        // fields are set.
                        if (app != null) {
                            val cb = provider.q
                            if (cb != null) {
                                app.unregisterActivityLifecycleCallbacks(cb)
                            }
                        }
                    }
                }
            }
            13 -> {
                val integration = target as TempSensorBreadcrumbsIntegration
                val options = payload as g1_2
                val lock = integration.X
                // The flag check and the call to b both happen under the integration's lock, so
                // they are not interleaved with other code holding that lock.
                synchronized(lock) {
                    if (!integration.y) {
                        integration.b(options)
                    }
                }
            }
            14 -> {
                try {
                    // Only the side effect matters: getInstance throws on a thread without a
                    // Looper, and that failure is logged at ERROR instead of propagating; the
                    // returned instance is discarded.
                    Choreographer.getInstance()
                } catch (t: Throwable) {
                    (payload as ILogger).log(V0_2.ERROR, "Error retrieving Choreographer instance. Slow and frozen frames will not be reported.", t)
                }
            }
            15 -> {
                val cache = target as io.sentry.cache.f_2
                val value = payload as Map<*, *>
                // Kinds 15 to 20 each persist one piece of scope data under its own file name in
                // ".scope-cache" through a_2.c, with cache.a as the first argument.
                a_2.c(cache.a, value, ".scope-cache", "tags.json")
            }
            16 -> {
                val cache = target as io.sentry.cache.f_2
                val value = payload as Collection<*>
                a_2.c(cache.a, value, ".scope-cache", "breadcrumbs.json")
            }
            17 -> {
                val cache = target as io.sentry.cache.f_2
                val value = payload as String?
                if (value == null) {
                    // A null transaction goes to a_2.a for the same file instead of a_2.c; kind 19
                    // does the same for a null SpanContext.
                    a_2.a(cache.a, ".scope-cache", "transaction.json")
                } else {
                    a_2.c(cache.a, value, ".scope-cache", "transaction.json")
                }
            }
            18 -> {
                val task = payload as Runnable
                val cache = target as io.sentry.cache.f_2
                try {
                    task.run()
                } catch (e: Throwable) {
                    // Failures are logged at ERROR and swallowed, so run() returns normally.
                    cache.a.logger.log(V0_2.ERROR, "Serialization task failed", e)
                }
            }
            19 -> {
                val cache = target as io.sentry.cache.f_2
                val value = payload as p1_2?
                if (value == null) {
                    a_2.a(cache.a, ".scope-cache", "trace.json")
                } else {
                    a_2.c(cache.a, value, ".scope-cache", "trace.json")
                }
            }
            20 -> {
                val cache = target as io.sentry.cache.f_2
                val value = payload as io.sentry.protocol.Contexts
                a_2.c(cache.a, value, ".scope-cache", "contexts.json")
            }
            else -> {
                // API 28 and newer get their main-looper handler from AsyncHandlers.createHandler;
                // older versions use a plain Handler.
                val handler = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    AsyncHandlers.createHandler(Looper.getMainLooper())
                } else {
                    Handler(Looper.getMainLooper())
                }
                // Post after a random delay between 5 and 6 seconds.
                val delay = Random().nextInt(Math.max(1000, 1)) + 5000
                val ctx = payload as Context
                // The delayed action is a ContextTask of kind 1 built on the payload context.
                val action = ContextTask(ctx, 1)
                handler.postDelayed(action, delay.toLong())
            }
        }
    }
}
