/*
 * Runs many unrelated callbacks from one class: kind picks the branch of invoke, and each branch
 * casts holder, map, items and callback to the types it needs, so wrong types throw
 * ClassCastException. The branches handle a picked date written into a form, answers from several
 * requests collected into a shared map until all have arrived, a booking validation call, an email
 * verification send, saveable state registration, animation clamping and frames, and focus
 * changes. The three-argument invoke writes failures into the same date-keyed map, so a single
 * callback receives successes and errors together.
 */
package app.booking.ui

import actions.MessageCallback
import animation.AnimatedValue
import animation.AnimationFrame
import animation.AnimationPlan
import animation.AnimationStateData
import animation.Animations
import verify.VerificationApi as ApiClient
import callbacks.DisposeCallback
import app.callback.CallbackDispatcher as ResultCallback
import com.google.android.material.textfield.TextInputEditText
import contact.ContactType
import app.config.FieldConfig as FormField
import focus.FocusStatus
import form.FormBuilder
import interactions.InteractionHub
import io.ralbetia.padamvx.payment.velbebex.VelbeBexActivity
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope as B_2
import kotlinx.coroutines.launch
import kotlinx.coroutines.D_2
import app.model.PaymentInfo as LineItem
import app.model.Ride as NodeEntry
import app.model.RideRequest as ReservationInfo
import app.model.SeatCategory
import app.model.ApiError
import app.registry.ServiceLocator
import org.json.JSONArray
import org.json.JSONObject
import payment.PaymentParams as RateChain
import providers.ValueProvider
import runtime.MutableValue
import runtime.MutationPolicies
import runtime.SnapshotValue
import androidx.compose.runtime.saveable.SaveableStateRegistry as StateRegistry
import tasks.OnFocusedTask
import tasks.OnUnfocusedTask
import androidx.appcompat.app.AlertDialog as PaymentHandle
import verify.VerificationController
import java.text.DateFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Every branch returns Unit except kind 3, which returns the registration's DisposeCallback.
 */
class CompositeHandler(val holder: Any?, val map: Any?, val items: Any?, val callback: Any?, val kind: Int) : Function1<Any?, Any?>,
    Function3<Any?, Any?, Any?, Any?> {

    /**
     * The arguments are reordered into the fields: the ref becomes holder, map stays map, the
     * dialog becomes items and the activity becomes callback, with kind 4.
     */
    constructor(map: HashMap<*, *>, ref: Ref.ObjectRef<*>, handle: PaymentHandle, activity: VelbeBexActivity) :
            this(ref, map, handle, activity, 4)

    override fun invoke(request: Any?): Any = when (kind) {
        0 -> {
            // The picker delivers epoch milliseconds, written as yyyy-MM-dd in the formatter's
            // default time zone and stored both in the shared ref and in the form values under the
            // field's key.
            val dateFormat = SimpleDateFormat("yyyy-MM-dd").format(Date(request as Long))
            (holder as Ref.ObjectRef<Any?>).element = dateFormat
            (map as FormBuilder).values.put((items as FormField).key, dateFormat)
            // The stored string is read back and parsed again only to show it in the device's
            // short date style; a parse failure prints the trace and leaves the field blank.
            val dateStr = holder.element as String
            val inputDateStr = dateStr
            val inputFormatter = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
            val date: Date? = try {
                inputFormatter.parse(inputDateStr)
            } catch (e: ParseException) {
                e.printStackTrace()
                null
            }

            val formattedDate = if (date != null) {
                val outputFormatter = DateFormat.getDateInstance(DateFormat.SHORT)
                outputFormatter.format(date)
            } else {
                ""
            }
            (callback as TextInputEditText).setText(formattedDate)
            Unit
        }
        1 -> {
            // A null list keeps the line item's current seat categories, but the item still counts
            // as answered.
            val data = request as List<*>?
            val item = map as LineItem
            if (data != null) {
                item.items = data as List<SeatCategory>
            }
            // Line items are keys with null values, so a repeated answer for the same item does
            // not count twice. With three entries in items, the callback gets the map on the third
            // distinct answer, and because the test is >=, again on every later one.
            val map = holder as HashMap<Any?, Any?>
            map[item] = null
            if (map.size >= (items as ArrayList<*>).size) {
                (callback as (Any?) -> Any?).invoke(map)
            }
            Unit
        }
        2 -> {
            // The org.json getters throw JSONException on a missing key, so message,
            // reservation_info, standard_node and reservation_info.proposed_datetimes must all be
            // present.
            val response = request as JSONObject
            val reservationMessage = response.getString("message")
            val jsonBookingInfo = response.getJSONObject("reservation_info")
            val reservationInfo = ReservationInfo(jsonBookingInfo)
            val requestedNode = NodeEntry(response.getJSONObject("standard_node"))
            val proposedDatesData = jsonBookingInfo.getJSONArray("proposed_datetimes")
            val proposedDates = ArrayList<NodeEntry>()

            for (i in 0 until proposedDatesData.length()) {
                proposedDates.add(NodeEntry(proposedDatesData[i] as JSONObject))
            }

            // Each date maps to a four-element list in this order: proposed rides, reservation
            // info, requested ride, message.
            val values: MutableList<Any?> = mutableListOf(proposedDates, reservationInfo, requestedNode, reservationMessage)
            val result = holder as HashMap<Any?, Any?>
            (result as MutableMap<Any?, Any?>)[map as Date] = values
            // Success lists and ApiError entries from the three-argument invoke share this map,
            // and the callback fires when their count equals the number of requested dates.
            if (result.size == (items as List<*>).size) {
                (callback as (Any?) -> Any?).invoke(result)
            }
            Unit
        }
        3 -> {
            // A value the registry cannot save is rejected with IllegalArgumentException. A
            // SnapshotValue with one of the three built-in policies gets a message naming its
            // value, any other policy gets one asking for a custom Saver, and a plain value gets
            // its own text.
            val params = items as MutableValue
            val title = holder as StateRegistry
            val provider = ValueProvider(params, callback, title, 1)
            val invoke = provider.invoke()
            if (invoke != null && !title.canBeSaved(invoke)) {
                throw IllegalArgumentException(if (invoke is SnapshotValue) (if (invoke.policy === MutationPolicies.STRUCTURAL || invoke.policy === MutationPolicies.NEVER_EQUAL || invoke.policy === MutationPolicies.REFERENTIAL) "MutableState containing " + invoke.getValue() + " cannot be saved using the current SaveableStateRegistry. The default implementation only supports types which can be stored inside the Bundle. Please consider implementing a custom Saver for this class and pass it as a stateSaver parameter to rememberSaveable()." else "If you use a custom SnapshotMutationPolicy for your MutableState you have to write a custom Saver") else (invoke.toString() + " cannot be saved using the current SaveableStateRegistry. The default implementation only supports types which can be stored inside the Bundle. Please consider implementing a custom Saver for this class and pass it to rememberSaveable()."))
            }
            DisposeCallback(3, title.registerProvider(map as String, provider))
        }
        4 -> {
            val paymentData = request as RateChain
            val api = ServiceLocator.api
            // A null ref element sends null destinations, not an empty array.
            val destinations = ((holder as Ref.ObjectRef<*>).element as List<*>?)?.let { JSONArray(it) }
            val invoiceDestinationIds = ServiceLocator.getApiClient().searchModel.personalEquipments as List<*>
            val eventCallback = ResultCallback(items as PaymentHandle, 10, callback as VelbeBexActivity)
            api.validateBookings(map as HashMap<String, Any>, destinations, invoiceDestinationIds, paymentData, eventCallback)
            Unit
        }
        5 -> {
            val message = request as String
            val controller = holder as VerificationController
            // If the controller's API reference yields no client, nothing is sent and no callback
            // runs; profileHolder must be set or the !! throws.
            val api = controller.apiRef.get() as ApiClient?
            if (api != null) {
                val email = ServiceLocator.profileHolder!!.email
                api.send(ContactType.EMAIL, email, map as String, MessageCallback(controller, items, message, 18), ResultCallback(controller, 13, callback))
            }
            Unit
        }
        6 -> {
            val animatable = request as AnimationFrame
            val state = holder as AnimatedValue
            Animations.updateState(animatable, state.internalState)
            val current = animatable.value
            // Only when AnimatedValue.clamp changes the current value does the animation stop.
            val target = AnimatedValue.clamp(state, current.getValue())
            val onUpdate = items as ((Any?) -> Any?)?
            if (target != current.getValue()) {
                state.internalState.value.update(target)
                (map as AnimationStateData).value.update(target)
                onUpdate?.invoke(state)
                animatable.running.update(false)
                animatable.onCancel.invoke()
                (callback as Ref.BooleanRef).element = true
            } else {
                onUpdate?.invoke(state)
            }
            Unit
        }
        7 -> {
            // Any Number is narrowed to a Long frame time, and the frame in the ref must already
            // exist or the !! throws.
            val frameTime = (request as Number).toLong()
            val animatable = (holder as Ref.ObjectRef<AnimationFrame?>).element!!
            Animations.doFrame(animatable, frameTime, map as AnimationPlan, items as AnimationStateData, callback as (Any?) -> Any?)
            Unit
        }
        else -> {
            // The focus flag is stored first, then read back from the SnapshotValue to choose
            // which task to launch in the coroutine scope held in holder.
            val userClassId = (request as FocusStatus).isFocused()
            val setClass = map as SnapshotValue
            setClass.update(userClassId)

            if (setClass.getValue() as Boolean) {
                (holder as B_2).launch(block = OnFocusedTask(items as MutableValue, null, callback as InteractionHub))
            } else {
                (holder as B_2).launch(block = OnUnfocusedTask(items as MutableValue, null, callback as InteractionHub))
            }
            Unit
        }
    }

    /**
     * The error side of kind 1: a failed day of a multi-date search is stored under its date (map)
     * as an ApiError with the message and code, and the callback fires once every date (items)
     * has an answer, as in kind 2.
     */
    override fun invoke(error: Any?, code: Any?, body: Any?): Any {
        val apiError = ApiError()
        apiError.message = error as String
        apiError.code = (code as Number).toInt()
        val result = holder as HashMap<Any?, Any?>
        result[map as Date] = apiError
        if (result.size == (items as List<*>).size) {
            (callback as (Any?) -> Any?).invoke(result)
        }
        return Unit
    }
}
