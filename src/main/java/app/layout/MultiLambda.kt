/*
 * Implements one two-argument function class whose id picks a branch; each branch casts p1 and p2
 * to its own types and works on the value captured at construction. The layout, composition and
 * coroutine branches compute an aligned offset, run composable content, pack a menu pivot, build a
 * map of provided values, forward or queue applied changes, prune invalidated scopes, check the
 * emitting coroutine and test modifiers against a list. The string and number branches react to
 * results on screens, dialogs, ride panels and test buttons. The last two branches store a drag
 * amount into a captured ref.
 */
package app.layout

import I.a0_2 as C0
import I.a0_2
import I.d0_2
import I.h0_2
import I.j0_2
import I.o0_2
import actions.ActivityAction
import android.content.Context
import android.view.View
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import common.UiHelpers
import app.screen.ScreenController
import androidx.fragment.app.Fragment as MessageFragment
import io.ralbetia.ralbetia_android_design_system_module.pui2.puibutton.PUIButtonPrimary
import io.ralbetia.padamvx.rideinfo.upcomingride.UpcomingRideActivity
import java.lang.ref.Reference
import kotlin.coroutines.CoroutineContext
import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.Ref
import app.talmetra.RideDetailsCallbacks as RideActionListener
import app.model.Booking2 as Ride
import app.model.RideStatus
import app.ui.click.RatingPanel as RidePanel
import presenters.ScreenPresenter
import app.trip.search.ReservationRefresher as UpcomingRidePresenter
import io.ralbetia.padamvx.rideinfo.upcomingride.UpcomingRideActivity as UpcomingRideView
import screens.ScreenView
import app.ui.servers.ServerViewHolder as TestPanel
import compat.ColorStateListCompat
import app.util.AppUtils as ViewExtensions

/**
 * Shared two-argument lambda: [id] selects the behaviour, [captured] holds the captured value.
 */
class MultiLambda(val id: Int, val captured: Any?) : Lambda<Any?>(2), Function2<Any?, Any?, Any?> {

    /**
     * Secondary constructor fixes id to THREE and captures the values array; content is not stored
     * anywhere.
     */
    constructor(values: Array<h0_2>, content: K.d_2?) : this(THREE, values)

    /**
     * Every branch casts p1, p2 and captured unchecked, so passing the wrong types for an id
     * throws ClassCastException; ids outside 0..17 all reach the else branch.
     */
    override fun invoke(p1: Any?, p2: Any?): Any? = when (id) {
        ZERO -> run {
            // Asks the captured object's a for an offset from a zero first argument, the size and
            // the layout direction, then wraps that offset in B0.f_2.
            val size = (p1 as B0.h_2).a
            val layoutDirection = p2 as B0.i
            val offset = (captured as U.d_2).a(0L, size, layoutDirection)
            B0.f_2(offset)
        }
        ONE -> run {
            val composer = p1 as I.j_2
            // Masking with 0xb keeps bits 0, 1 and 3, so the test passes only when those bits are
            // exactly 2. A flag of 2 gives 2 xor 2 = 0, and J() runs instead of the content when
            // w() is true. A flag of 3 gives 1, so the captured content always runs.
            if ((((p2 as Number).toInt() and 0xb) xor 2) == 0 && (composer as I.v_2).w()) {
                (composer as I.v_2).J()
            } else {
                val compositionLocal: I.M_2 = D0.h_2.a
                @Suppress("UNCHECKED_CAST")
                ((captured as C0).value as Function2<Any?, Any?, Any?>).invoke(composer, 0)
            }
            Unit
        }
        TWO -> run {
            // Transform origin of a menu relative to its parent bounds
            val parentBounds = p1 as B0.g_2
            val menuBounds = p2 as B0.g_2
            val menuConstant = F.C_2.a
            val menuLeft = menuBounds.a
            var pivotY = 1.0f
            val parentRight = parentBounds.c
            val pivotX: Float
            // A menu starting at or right of the parent's right edge pivots at 0, and one ending
            // at or left of the parent's left edge pivots at 1. Otherwise the pivot is the middle
            // of the horizontal overlap, as a fraction of the menu width. Example: parent 0..100
            // and menu 50..150 give max 50 and min 100, then (100 + 50) / 2 - 50 = 25, and 25 /
            // 100 = 0.25.
            if (menuLeft < parentRight) {
                val menuRight = menuBounds.c
                val parentLeft = parentBounds.a
                pivotX = if (menuRight <= parentLeft) {
                    1.0f
                } else if (menuRight - menuLeft != 0) {
                    val max = Math.max(parentLeft, menuLeft)
                    ((Math.min(parentRight, menuRight) + max) / 2 - menuLeft).toFloat() / (menuRight - menuLeft)
                } else {
                    0.0f
                }
            } else {
                pivotX = 0.0f
            }
            val menuTop = menuBounds.b
            val parentBottom = parentBounds.d
            // Mirrors the horizontal rule, but a menu lying wholly above the parent keeps the
            // initial pivotY of 1, because only the top check sets 0.
            if (menuTop < parentBottom) {
                val menuBottom = menuBounds.d
                val parentTop = parentBounds.b
                if (menuBottom > parentTop) {
                    pivotY = if (menuBottom - menuTop != 0) {
                        val max = Math.max(parentTop, menuTop)
                        ((Math.min(parentBottom, menuBottom) + max) / 2 - menuTop).toFloat() / (menuBottom - menuTop)
                    } else {
                        0.0f
                    }
                }
            } else {
                pivotY = 0.0f
            }
            // Puts pivotX's float bits in the high 32 bits and pivotY's in the low 32. Masking
            // pivotY's widened bits with 0xffffffff stops sign extension from overwriting the
            // pivotX half.
            val packed = (pivotX.toBits().toLong() shl 32) or (pivotY.toBits().toLong() and 0xffffffffL)
            ((captured as a0_2) as d0_2).x(Z.z_2(packed))
            Unit
        }
        THREE -> run {
            val composer = p1 as I.j_2
            (p2 as Number).toInt()
            val composerImpl = composer as I.v_2
            // The O and p(false) calls stay balanced. Two O calls before the loop match the two
            // p(false) calls after it, and each pass opens with O and closes with p(false), so
            // removing any one breaks the pairing.
            composerImpl.O(2083456794)
            composerImpl.O(680852469)
            // With an empty captured array, nothing is put and builder.a() is built from this
            // starting value alone.
            val empty = M.c_2.q
            val builder = M.e_2(empty)
            for (value in captured as Array<h0_2>) {
                composerImpl.O(1447931884)
                val compositionLocal = value.a
                // Each entry's key is the value's a. Its stored value is whatever a.r returns for
                // the value's b and the composer.
                builder.put(compositionLocal, compositionLocal.r(value.b, composerImpl))
                composerImpl.p(false)
            }
            val map = builder.a()
            composerImpl.p(false)
            composerImpl.p(false)
            map
        }
        FOUR -> run {
            val changed = p1 as Set<*>
            p2 as S.g_2
            val recomposer = captured as o0_2
            // Under the lock on recomposer.d, the changed set is queued into h and p() is called
            // only when the state from l.e() is at least Idle. Otherwise the set is not queued and
            // continuation is null.
            val continuation = synchronized(recomposer.d) {
                if ((recomposer.l.e() as j0_2) >= j0_2.Idle) {
                    recomposer.h.add(changed)
                    recomposer.p()
                } else {
                    null
                }
            }
            // The continuation returned by p() is resumed only after the synchronized block has
            // exited, so the resumed work does not start while the lock is held.
            if (continuation != null) {
                (continuation as kotlinx.coroutines.CancellableContinuation<Unit>).resumeWith(Result.success(Unit))
            }
            Unit
        }
        FIVE -> run {
            val changed = p1 as Set<*>
            p2 as S.g_2
            ((captured as R8.n_2) as R8.j_2).l(changed)
            Unit
        }
        SIX -> run {
            // Drops the scopes invalidated by the applied changes, then notifies the observer
            val applied = p1 as Set<*>
            p2 as S.g_2
            val observer = captured as H0.e_2
            // In the first phase, each applied value found in a scope map's b adds all of its
            // scopes to that map's invalidated set c. found turns true only when at least one
            // scope is added, so values with empty scope sets leave it false.
            val hasInvalidations = synchronized(observer.f as J.g_2) {
                val scopeMaps = observer.f as J.g_2
                val size = scopeMaps.q
                var found = false
                if (size > 0) {
                    val content = scopeMaps.c
                    var index = 0
                    do {
                        val scopeMap = content[index] as S.q_2
                        val invalidated = scopeMap.c
                        val map = scopeMap.b
                        for (value in applied) {
                            val position = map.m(value)
                            if (position >= 0) {
                                val iterator = map.t(position).iterator()
                                while (true) {
                                    val scopes = iterator as J.b_2
                                    if (!scopes.hasNext()) {
                                        break
                                    }
                                    invalidated.add(scopes.next())
                                    found = true
                                }
                            }
                        }
                        // The second phase runs only when invalidated is non-empty. It walks the
                        // in-use slots listed in q and removes invalidated scopes from each slot's
                        // set. Slots that still hold scopes move to the front of q, and the rest
                        // are cleared.
                        if (!invalidated.isEmpty()) {
                            val count = map.d
                            var kept: Int
                            if (count > 0) {
                                var i = 0
                                kept = 0
                                while (true) {
                                    val next = i + 1
                                    val valueIndex = (map.q as IntArray)[i]
                                    val scopeSet = (map.y as Array<J.c_2?>)[valueIndex]!!
                                    val setSize = scopeSet.c
                                    var retained: Int
                                    if (setSize > 0) {
                                        var j = 0
                                        retained = 0
                                        while (true) {
                                            val nextJ = j + 1
                                            val element = scopeSet.d[j]
                                                ?: throw NullPointerException("null cannot be cast to non-null type T of androidx.compose.runtime.collection.IdentityArraySet")
                                            // Compacts in place, shifting surviving elements down
                                            // to index retained. Example: a set [s1, s2, s3] with
                                            // s2 invalidated keeps s1 at 0 and moves s3 to 1, so
                                            // retained ends at 2.
                                            if (!invalidated.contains(element)) {
                                                if (retained != j) {
                                                    scopeSet.d[retained] = element
                                                }
                                                retained++
                                            }
                                            if (nextJ >= setSize) {
                                                break
                                            }
                                            j = nextJ
                                        }
                                    } else {
                                        retained = 0
                                    }
                                    // Entries from retained up to the old size are nulled so
                                    // removed scopes are no longer referenced, then the size c is
                                    // cut to retained.
                                    val currentSize = scopeSet.c
                                    if (retained < currentSize) {
                                        var j = retained
                                        while (true) {
                                            val nextJ = j + 1
                                            scopeSet.d[j] = null
                                            if (nextJ >= currentSize) {
                                                break
                                            }
                                            j = nextJ
                                        }
                                    }
                                    scopeSet.c = retained
                                    // A slot that still has scopes swaps its value index into
                                    // position kept of q. After the loop, the first kept entries
                                    // of q are therefore the slots still in use.
                                    if (retained > 0) {
                                        if (kept != i) {
                                            val order = map.q as IntArray
                                            val swapped = order[kept]
                                            order[kept] = valueIndex
                                            order[i] = swapped
                                        }
                                        kept++
                                    }
                                    if (next >= count) {
                                        break
                                    }
                                    i = next
                                }
                            } else {
                                kept = 0
                            }
                            val newCount = map.d
                            // For each slot past the kept range, the entry of x at that slot's
                            // value index is set to null, and d then shrinks to kept.
                            if (kept < newCount) {
                                var i = kept
                                while (true) {
                                    val next = i + 1
                                    (map.x as Array<Any?>)[(map.q as IntArray)[i]] = null
                                    if (next >= newCount) {
                                        break
                                    }
                                    i = next
                                }
                            }
                            map.d = kept
                        }
                    } while (++index < size)
                }
                found
            }
            // The observer's c callback runs only when the first phase added at least one scope;
            // its argument is built from the observer.
            if (hasInvalidations) {
                val notifyingObserver = captured as H0.e_2
                @Suppress("UNCHECKED_CAST")
                (notifyingObserver.c as Function1<Any?, Any?>).invoke(B6.e_2(12, notifyingObserver))
            }
            Unit
        }
        SEVEN -> run {
            // Checks that an emission comes from the collector's own coroutine
            val count = (p1 as Number).toInt()
            val element = p2 as CoroutineContext.Element
            // The collector's context d is looked up by the emitted element's key. For the Job
            // key, the walk climbs u().parent while the job is an r_2 that is not the collect job.
            // It stops at the first job that is either of those, or at null when u() returns null.
            val key = element.key
            @Suppress("UNCHECKED_CAST")
            val collectElement = (captured as S8.m_2).d.get(key as CoroutineContext.Key<CoroutineContext.Element>)
            if (key === kotlinx.coroutines.Job) {
                val collectJob = collectElement as kotlinx.coroutines.d0_2?
                var emissionJob = element as kotlinx.coroutines.d0_2?
                var parent: kotlinx.coroutines.d0_2? = null
                while (emissionJob != null) {
                    if (emissionJob === collectJob || emissionJob !is kotlinx.coroutines.internal.r_2) {
                        parent = emissionJob
                        break
                    }
                    val handle = emissionJob.u()
                    if (handle == null) {
                        emissionJob = null
                        continue
                    }
                    emissionJob = handle.parent
                }
                // Throws when the walk ends on anything other than the collect job, including null
                // when the collect job is non-null.
                if (parent !== collectJob) {
                    throw IllegalStateException(
                        "Flow invariant is violated:\n\t\tEmission from another coroutine is detected.\n\t\tChild of " +
                            parent + ", expected child of " + collectJob +
                            ".\n\t\tFlowCollector is not thread-safe and concurrent emissions are prohibited.\n\t\tTo mitigate this restriction please use 'channelFlow' builder instead of 'flow'"
                    )
                }
                // For a Job, the count gains one only when the collector has a job. A non-Job
                // element adds one when it is the same instance as the collector's, and any other
                // instance yields Int.MIN_VALUE.
                if (collectJob != null) count + 1 else count
            } else {
                if (element !== collectElement) Int.MIN_VALUE else count + 1
            }
        }
        EIGHT -> run {
            val outerContext = p1 as U.k_2
            var element: U.k_2 = p2 as U.j_2
            // A U.g_2 element is replaced by its factory's output, invoked with U.i.c, the
            // captured composer and 0. That output passes through UiHelpers.materialize with the
            // same composer before being chained onto the outer value with v.
            if (element is U.g_2) {
                val factory = element.q
                val composer = captured as I.j_2
                element = UiHelpers.materialize(composer, factory.invoke(U.i.c, composer, 0) as U.k_2)
            }
            outerContext.v(element)
        }
        NINE -> run {
            val composer = p1 as I.j_2
            // Same skip check as branch ONE; otherwise the captured a_2 is called with the
            // composer and 8.
            if ((((p2 as Number).toInt() and 0xb) xor 2) == 0 && (composer as I.v_2).w()) {
                (composer as I.v_2).J()
            } else {
                (captured as androidx.compose.ui.platform.a_2).a(composer, 8)
            }
            Unit
        }
        TEN -> run {
            p1 as String
            val message = p2 as String
            val controller = captured as ScreenController
            // Loading is hidden before the dialog appears. p1 is ignored, and only the message
            // from p2 is shown with the OK text.
            controller.hideLoading()
            val context = controller.context as Context
            // R.string.ACTION_OK
            val okText = context.getString(2131886166)
            UiHelpers.showAlertDialog(context, message, null, okText, null, null, 236)
            Unit
        }
        ELEVEN -> run {
            val modifier = p1 as U.j_2
            val alreadyHandled = p2 as Boolean
            var result = false
            var match: Any? = null
            // Returns true when p2 is already true. Otherwise it is true only for a j0.w_2
            // modifier that no entry's J1 equals, and a null list counts as no match; every other
            // modifier type gives false. Example: p2 false and a j0.w_2 modifier equal to the
            // second wrapper's J1 give false.
            if (!alreadyHandled) {
                if (modifier is j0.w_2) {
                    val wrappers = captured as J.g_2?
                    if (wrappers != null) {
                        val size = wrappers.q
                        if (size > 0) {
                            val content = wrappers.c
                            var index = 0
                            do {
                                val candidate = content[index]
                                if (modifier == (candidate as k0.A_2).J1) {
                                    match = candidate
                                    break
                                }
                            } while (++index < size)
                        }
                        match = match as k0.A_2?
                    }
                    if (match == null) {
                        result = true
                    }
                }
            } else {
                result = true
            }
            result
        }
        TWELVE -> run {
            p1 as String
            p2 as Boolean?
            val panel = captured as RidePanel
            (panel.listener as RideActionListener).onBookingRated(panel.bookingToRate as Ride)
            // The panel's booking is reported through its listener as rated before the panel view
            // is hidden.
            val view = panel.view
            ViewExtensions.hide(view)
            Unit
        }
        THIRTEEN -> run {
            p1 as String
            (p2 as Number).toInt()
            val reference: Reference<*>? = (captured as ScreenPresenter).viewReference
            if (reference != null) {
                val view = reference.get() as ScreenView?
            }
            Unit
        }
        FOURTEEN -> run {
            val error = p1 as String
            val code = (p2 as Number).toInt()
            // Nothing happens when the presenter has no view reference or the referenced view is
            // gone; otherwise the progress dialog is dismissed first.
            val reference: Reference<*>? = (captured as UpcomingRidePresenter).viewRef
            if (reference != null) {
                val view = reference.get() as UpcomingRideView?
                if (view != null) {
                    val activity = view as UpcomingRideActivity
                    activity.progressDialog?.dismiss()
                    // Code 209 sets the bottom sheet behaviour to state 3 and replaces the
                    // container's views with a new RidePanel for the sheet's booking. It then
                    // marks that booking DROPPED_OFF and shows the error as a message.
                    // bottomSheet.booking must be non-null, or !! throws.
                    if (code == 209) {
                        val bottomSheet = activity.upcomingRideBottomSheet
                        bottomSheet.bottomSheetBehavior().setState(3)
                        val container: LinearLayout = bottomSheet.container as LinearLayout
                        container.removeAllViews()
                        container.background = androidx.core.content.ContextCompat.getDrawable(bottomSheet.context, 2131165979)
                        val ride: Ride = bottomSheet.booking!!
                        val label = app.util.Outlined.screenName(22)
                        val context = bottomSheet.context
                        RidePanel(context, bottomSheet, ride, label, container)
                        ride.status = RideStatus.DROPPED_OFF
                        UiHelpers.showMessage(activity, error)
                    } else {
                        // R.string.ACTION_OK
                        val okText = activity.getString(2131886166)
                        // Any other code shows the error in an alert, with an ActivityAction built
                        // from this activity and 0 passed to showAlertDialog.
                        UiHelpers.showAlertDialog(activity, error, null, okText, null, ActivityAction(activity, 0), 108)
                    }
                }
            }
            Unit
        }
        FIFTEEN -> run {
            val error = p1 as String
            (p2 as Number).toInt()
            val fragment: Fragment = captured as MessageFragment
            // requireActivity throws IllegalStateException when the fragment is not attached, so
            // this branch needs an attached fragment.
            val activity = fragment.requireActivity()
            // R.string.ACTION_OK
            val okText = fragment.getString(2131886166)
            UiHelpers.showAlertDialog(activity, error, null, okText, null, null, 236)
            Unit
        }
        SIXTEEN -> run {
            p1 as String
            (p2 as Number).toInt()
            val panel = captured as TestPanel
            // button and view are both panel.testButton. The second tint is written after
            // styleSwitchOnButton, so it is the last tint this branch sets on that button.
            val button: PUIButtonPrimary = panel.testButton
            button.setText("x TEST AGAIN")
            val view: View = panel.testButton
            app.util.AppUtils.show(view)
            val root: View = panel.view
            view.backgroundTintList = ColorStateListCompat.getColorStateList(root.context, 2131034177)
            panel.styleSwitchOnButton()
            button.backgroundTintList = ColorStateListCompat.getColorStateList(root.context, 2131034190)
            Unit
        }
        SEVENTEEN -> run {
            val change = p1 as h0.h_2
            val dragAmount = (p2 as Y.c_2).a
            // The event goes to D2.a_2.n before the amount is stored. This branch stores p2's a
            // into a LongRef, and the fallback below stores p2 as a Float into a FloatRef.
            D2.a_2.n(change)
            (captured as Ref.LongRef).element = dragAmount
            Unit
        }
        else -> run {
            val event = p1 as h0.h_2
            val delta = (p2 as Number).toFloat()
            D2.a_2.n(event)
            (captured as Ref.FloatRef).element = delta
            Unit
        }
    }

    /**
     * Branch ids used by invoke. Only 0 through 17 have branches, and any other id falls to the
     * else branch.
     */
    companion object {
        private const val ZERO = 0
        private const val ONE = 1
        private const val TWO = 2
        private const val THREE = 3
        private const val FOUR = 4
        private const val FIVE = 5
        private const val SIX = 6
        private const val SEVEN = 7
        private const val EIGHT = 8
        private const val NINE = 9
        private const val TEN = 10
        private const val ELEVEN = 11
        private const val TWELVE = 12
        private const val THIRTEEN = 13
        private const val FOURTEEN = 14
        private const val FIFTEEN = 15
        private const val SIXTEEN = 16
        private const val SEVENTEEN = 17
    }
}
