/*
 * Bundles unrelated callbacks, each casting target and extra to fixed types; kind picks the branch
 * only in onComplete and onMapClick. The Sentry parts bind a transaction to a scope under the
 * scope's lock, write tracing headers once per holder, and save the last ANR timestamp to a cache
 * file. The other parts forward payment, map and phone-field events and queue schedule tasks on an
 * executor. Building an instance with objects of other types makes the casts throw
 * ClassCastException.
 */
package app.telemetry

import android.content.Context
import android.view.View
import android.widget.ImageView
import app.bookings.history.PastRideMapHolder
import app.bookings.history.UpcomingRideMapHolder
import app.config.ParsedDsn
import compat.DrawableUtils
import app.core.ComponentHolder
import app.dispatch.PhoneNumberView
import com.hbb20.CountryCodePicker.OnCountryChangeListener as CountryChangeListener
import com.hbb20.CountryCodePicker.PhoneNumberValidityChangeListener as ValidityChangeListener
import app.model.Booking2
import app.registry.ServiceLocator
import app.state.MutableText
import app.support.ItemLongClickListener
import app.tasks.TaskCompleteListener
import app.ui.ContinuationHolder
import app.ui.input.PhoneNumberFieldController
import app.util.AppUtils
import app.work.ScheduleCallback
import app.work.ScheduleState
import app.work.ScheduleTask
import app.common.ItemClickListener
import app.map.MapRouteFragment
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import kotlin.math.floor
import com.google.android.gms.tasks.Task
import com.hbb20.CountryCodePicker
import com.stripe.android.googlepaylauncher.DefaultGooglePayRepository
import com.stripe.android.googlepaylauncher.StripeGooglePayActivity
import com.stripe.android.view.PaymentMethodsAdapter
import io.sentry.ITransaction
import io.sentry.SentryLevel
import io.sentry.SentryOptions
import io.sentry.V_2
import io.sentry.android.core.SentryAndroidOptions
import io.sentry.android.core.internal.gestures.f_2
import io.sentry.android.core.w_2
import io.sentry.b0_2
import io.sentry.protocol.SentryId
import io.sentry.IScope
import io.sentry.ScopeCallback
import java.io.File
import java.io.FileOutputStream
import java.util.concurrent.Executor
import kotlinx.coroutines.DisposableHandle
import kotlinx.coroutines.flow.MutableStateFlow
import org.json.JSONObject

class TelemetryDispatcher(
    @JvmField val target: Any?,
    @JvmField val kind: Int,
    @JvmField val extra: Any?,
) : DisposableHandle,
    CountryChangeListener,
    ValidityChangeListener,
    TaskCompleteListener,
    ItemLongClickListener,
    V_2,
    ScopeCallback,
    GoogleMap.OnMapClickListener,
    ItemClickListener {

    /**
     * Cancels the runnable in extra if it is still queued on the handler; once it has run,
     * removing it has no effect.
     */
    override fun dispose() {
        (target as PendingHandler).handler.removeCallbacks(extra as Runnable)
    }

    /**
     * Kind 4 passes a MutableStateFlow and the task to the repository; any other kind passes a
     * JSONObject to the activity.
     */
    override fun onComplete(task: Task<*>) = when (kind) {
        4 -> DefaultGooglePayRepository.a(
            target as DefaultGooglePayRepository, extra as MutableStateFlow<*>, task,
        )

        else -> StripeGooglePayActivity.h0(
            target as StripeGooglePayActivity,
            extra as JSONObject,
            task,
        )
    }

    override fun onItemLongClick(view: View): Boolean = (PaymentMethodsAdapter.e(
        target as PaymentMethodsAdapter,
        extra as PaymentMethodsAdapter.ViewHolder.PaymentMethodViewHolder,
        view
    ))

    /**
     * Tracks the change under the screen name in extra. "Type" comes from a string resource and
     * "Item" is the picker's country name code. With no analytics instance, nothing is sent.
     */
    override fun onCountrySelected(): Unit = with(target as PhoneNumberFieldController) {
        val screenName = extra as String
        val map = java.util.HashMap<String, String>()
        val type = context.getString(2131886237)
        map.put("Type", type)
        val selectedCountryNameCode =
            view.findViewById<CountryCodePicker>(2131297336).selectedCountryNameCode
        map.put("Item", selectedCountryNameCode)
        ServiceLocator.analytics?.track(screenName, 3, map)
    }

    /**
     * Binds the transaction only if the scope has none; an existing one is kept, and a debug line
     * names the rejected transaction. The lock pairs with the one in ResultDispatcher.run, so a
     * bind and a clear cannot interleave.
     */
    override fun run(scope: IScope) {
        val listener = target as f_2
        val transaction = extra as ITransaction
        synchronized(scope) {
            if (scope.transaction == null) {
                scope.transaction = transaction
            } else {
                listener.c.logger.log(
                    SentryLevel.DEBUG,
                    "Transaction '%s' won't be bound to the Scope since there's one already in there.",
                    transaction.name
                )
            }
        }
    }

    // Tries each read in turn, falling back to the next one on failure.
    override fun f(): Any? {
        // Only Exception is caught, so an Error from any read propagates. If the third read also
        // throws, its exception reaches the caller.
        val reader = extra as b0_2
        return try {
            reader.R()
        } catch (ignore: Exception) {
            try {
                reader.O()
            } catch (ignore: Exception) {
                reader.U()
            }
        }
    }

    /**
     * A null target skips the state update, but the image view is still shown or hidden as in
     * ResultDispatcher.onValidityChanged.
     */
    override fun onValidityChanged(isValid: Boolean) {
        val phoneView = extra as PhoneNumberView
        (target as MutableText?)?.set(
            isValid
        )
        val view = phoneView.view as View
        if (isValid) {
            view.findViewById<ImageView>(2131297131).setImageDrawable(
                DrawableUtils.getDrawable(phoneView.context as Context, 2131165813)
            )
            val imageView = view.findViewById<ImageView>(2131297131)
            AppUtils.show(imageView)
        } else {
            val imageView = view.findViewById<ImageView>(2131297131)
            AppUtils.hide(imageView)
        }
    }

    fun applyTraceHeaders(a: ComponentHolder) {
        // The holder is created on first use and stored back in globalSettings, so later calls
        // reuse it.
        var tracingHeadersAttachableComponent = a.globalSettings as ContinuationHolder?
        val options = target as SentryOptions
        if (tracingHeadersAttachableComponent == null) {
            tracingHeadersAttachableComponent = ContinuationHolder(options.logger)
            a.globalSettings = tracingHeadersAttachableComponent
        }
        // Clearing enabled at the end makes later calls with the same holder skip this block until
        // something sets it again. A scope without a user gives a null sentry-user_segment. The
        // last three headers are passed null on every call.
        if (tracingHeadersAttachableComponent.enabled) {
            val scope = extra as IScope
            val propagation = scope.propagationContext
            val user = scope.user
            tracingHeadersAttachableComponent.putHeader(
                "sentry-trace_id",
                (propagation.traceId as SentryId).toString()
            )
            tracingHeadersAttachableComponent.putHeader(
                "sentry-public_key",
                ParsedDsn(options.dsn).publicKey as String
            )
            tracingHeadersAttachableComponent.putHeader(
                "sentry-release",
                options.release
            )
            tracingHeadersAttachableComponent.putHeader(
                "sentry-environment",
                options.environment
            )
            tracingHeadersAttachableComponent.putHeader(
                "sentry-user_segment",
                if (user != null) ContinuationHolder.userSegmentOf(
                    user
                ) else null,
            )
            tracingHeadersAttachableComponent.putHeader("sentry-transaction", (null))
            tracingHeadersAttachableComponent.putHeader("sentry-sample_rate", (null))
            tracingHeadersAttachableComponent.putHeader("sentry-sampled", (null))
            tracingHeadersAttachableComponent.enabled = false
        }
    }

    fun writeAnrMarker(returnState: Any?) {
        val anrEvent = returnState as w_2
        val envelopeCache: io.sentry.cache.c_2 = target as io.sentry.android.core.cache.a_2
        val timestamp = anrEvent.x as Long?
        val logger = (extra as SentryAndroidOptions).logger
        logger.log(SentryLevel.DEBUG, "Writing last reported ANR marker with timestamp %d", timestamp)
        // A null cache directory is only logged at debug level. Otherwise the timestamp is written
        // as decimal text, replacing any earlier content because FileOutputStream truncates; for
        // example, 12345 gives the file "12345". A null timestamp is written as "null". Any
        // Throwable while writing is logged as an error and not rethrown.
        val options = envelopeCache.c
        val cacheDirPath = options.cacheDirPath
        if (cacheDirPath == null) {
            options.logger.log(SentryLevel.DEBUG, "Cache dir path is null, the ANR marker will not be written")
        } else {
            val markerFile = File(cacheDirPath, "last_anr_report")
            try {
                FileOutputStream(markerFile).use { outputStream ->
                    outputStream.write(
                        timestamp.toString()
                            .toByteArray(io.sentry.cache.c_2.Y)
                    )
                    outputStream.flush()
                }
            } catch (e: Throwable) {
                options.logger.log(SentryLevel.ERROR, "Error writing the ANR marker to the disk", e)
            }
        }
    }

    /**
     * The clicked position is ignored. Kind 11 sends the booking in extra to the upcoming-ride
     * holder's listener; any other kind sends it to the past-ride holder's listener.
     */
    override fun onMapClick(latLng: LatLng): Unit = when (kind) {
        11 -> {
            (target as UpcomingRideMapHolder)
                .listener.onBookingSelected(extra as Booking2)
        }

        else -> {
            (target as PastRideMapHolder)
                .listener.onBookingSelected(extra as Booking2)
        }
    }

    fun scheduleNotifications(time: Long, state: ScheduleState): Boolean {
        val firstEnabled = state.firstEnabled
        val executor = target as Executor
        val callback = extra as ScheduleCallback
        val firstTime = state.firstTime
        var scheduled = true
        // A slot is active only when it is enabled and its time exceeds 10. An active first slot
        // queues task 1; otherwise, including a time of exactly 10, it queues task 2. The second
        // slot likewise queues 3 or 4. Two or three tasks are queued per call, and their run order
        // is left to the executor.
        if (firstEnabled && firstTime > 10L) {
            executor.execute(ScheduleTask(callback, 1))
        } else {
            executor.execute(ScheduleTask(callback, 2))
        }
        val secondEnabled = state.secondEnabled
        val secondTime = state.secondTime
        if (secondEnabled && secondTime > 10L) {
            executor.execute(ScheduleTask(callback, 3))
        } else {
            executor.execute(ScheduleTask(callback, 4))
        }
        // Returns true, and queues a plain task, when time is positive and either equals a slot
        // time or is below at least one. Time 50 with slot times 100 and 5 is true through the
        // third test. Time 200 with 100 and 150 is false, and time 0 is false.
        if (time > 0L && time == firstTime) {
            executor.execute(ScheduleTask(callback))
        } else if (time > 0L && time == secondTime) {
            executor.execute(ScheduleTask(callback))
        } else if (time > 0L && (time < firstTime || time < secondTime)) {
            executor.execute(ScheduleTask(callback))
        } else {
            scheduled = false
        }
        return scheduled
    }

    /**
     * A click on a cluster marker of the home map (target the MapRouteFragment, extra its map):
     * the camera zooms in two levels, rounded down, on the cluster.
     */
    override fun onItemClick(item: Marker): Boolean {
        val map = extra as GoogleMap
        // A camera zoom of 11.6 gives floor(13.6) = 13. The zoom is read from the map in extra,
        // but the animation runs on the fragment's googleMap. If that map is null nothing moves,
        // yet true is still returned.
        val zoom = floor(map.cameraPosition.zoom + 2).toFloat()
        (target as MapRouteFragment).googleMap?.animateCamera(CameraUpdateFactory.newLatLngZoom(item.position, zoom))
        return true
    }
}
