/*
 * A single-argument callback whose behaviour is chosen by `kind`. `payload`, captured at
 * construction, and the call argument are cast to whatever the chosen branch expects, and a
 * mismatch throws ClassCastException. Branches return Unit, a computed value (a clamped delta, a
 * substring, a Boolean match), or a new DisposeAction that is not run here. Any kind outside 0 to
 * 28 falls through to the last branch.
 */
package app.callback

import android.app.Dialog
import android.content.Context
import android.media.MediaPlayer
import android.view.Choreographer
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import app.clicks.ActionCallback as PairedAction
import app.map.MapRouteFragment
import app.data.LinkItem
import app.booking.changedate.DispatchingLambda as PairedHandler
import app.listeners.ClickAction
import app.ui.events.PlaybackCompletionListener
import app.model.DiscountItem
import app.model.DiscountOffer
import app.model.Ride
import app.api.ApiClient
import app.api.CodedErrorForwarder as ErrorLambda
import app.callback.ResponseHandler as ResponseLambda
import app.screen.ScreenController
import app.registry.ServiceLocator
import app.util.AppUtils as DialogHelper
import app.util2.ViewUtils
import app.validation.CodeValidationController
import io.ralbetia.ralbetia_android_design_system_module.pui2.puibutton.PUIButtonPrimary
import io.ralbetia.padamvx.rideinfo.paymentinvoice.BookingPaymentInvoiceActivity
import io.ralbetia.padamvx.userinfo.account.managedata.ManageUserDataActivity
import io.ralbetia.padamvx.wallet.user_payment_method.add.CreditCardAddWalletActivity
import kotlin.jvm.internal.Lambda
import org.json.JSONObject
import java.util.concurrent.CancellationException

public class DispatchLambda(val kind: Int, val payload: Any?) : Lambda<Any?>(1), Function1<Any?, Any?> {

    /**
     * Used only by kind 4. Copies the padding and margins from the payload's `Y` and replaces the
     * root's layout params with new wrap-content (-2) params.
     */
    public fun applyMonthLayout(root: ViewGroup) {
        val calendar = payload as H4.b_2
        root.setPaddingRelative(calendar.Y.monthPaddingStart, calendar.Y.monthPaddingTop, calendar.Y.monthPaddingEnd, calendar.Y.monthPaddingBottom)
        val lp = ViewGroup.MarginLayoutParams(-2, -2)
        lp.bottomMargin = calendar.Y.monthMarginBottom
        lp.topMargin = calendar.Y.monthMarginTop
        lp.setMarginStart(calendar.Y.monthMarginStart)
        lp.setMarginEnd(calendar.Y.monthMarginEnd)
        root.setLayoutParams(lp)
    }

    /**
     * A branch's casts run only when that kind is invoked, so a wrong payload type surfaces at
     * call time, not at construction.
     */
    public override fun invoke(p1: Any?): Any? {
if (kind == 0) {
    val receiver = p1 as o0.j_2
    val text = payload as q0.c_2
    receiver.d(o0.q_2.q, listOf(text))
    return Unit
} else if (kind == 1) {
    return DisposeAction(0, payload as E.t_2)
} else if (kind == 2) {
    // Clamp the scroll delta so the offset stays within [0, maximum]
    var delta = (p1 as Number).toFloat()
    val current = payload as ScrollerPosition
    val newOffset = current.offset() + delta
    val maximum = current.maximumState
    // Example: offset 30, maximum 100, delta 90 gives 120, so delta becomes 70. Offset 30 with
    // delta -50 gives -20, so delta becomes -30.
    if (newOffset > (maximum.getValue() as Number).toFloat()) {
        delta = (maximum.getValue() as Number).toFloat() - current.offset()
    } else if (newOffset < 0.0f) {
        delta = -current.offset()
    }
    // Stores the clamped offset and returns only the part of the delta that was applied.
    current.offsetState.x(current.offset() + delta)
    return delta
} else if (kind == 3) {
    val response = p1 as JSONObject
    // getDouble, getString and getInt throw if a key is missing, so the callback runs only when
    // all three fields are present. They are passed in the order price, count, message.
    val reducedPrice = response.getDouble("reduced_price").toFloat()
    val message = response.getString("message")
    val remaining = response.getInt("remaining_usage_count")
    @Suppress("UNCHECKED_CAST")
    (payload as Function3<Any?, Any?, Any?, Any?>).invoke(reducedPrice, remaining, message)
    return Unit
} else if (kind == 4) {
    applyMonthLayout(p1 as ViewGroup)
    return Unit
} else if (kind == 5) {
    (p1 as Dialog).dismiss()
    val owner = payload as ManageUserDataActivity
    val dialog: Dialog = DialogHelper.showLoadingDialog(owner)
    dialog.show()
    val client = ServiceLocator.api
    val onSuccess = PairedAction(dialog, 10, owner)
    val onError = PairedHandler(dialog, 5, owner)
    // The success and error handlers each receive the loading dialog and the owner activity.
    client.sendRequest(2, "delete-customer-account", null, null, false, ResponseLambda(onSuccess, 8), ErrorLambda(onError, 7))
    return Unit
} else if (kind == 6) {
    I.G.d.removeFrameCallback(payload as Choreographer.FrameCallback)
    return Unit
} else if (kind == 7) {
    val cause = p1 as Throwable?
    val cancellationException = CancellationException("Recomposer effect job completed")
    cancellationException.initCause(cause)
    val recomposer = payload as I.o0_2
    // All of this runs under the lock on recomposer.d. With a job, it passes ShuttingDown to l.f,
    // cancels the job, clears `k` and runs PairedAction with the cause on completion. Without a
    // job, it stores the exception in `f` and passes ShutDown.
    synchronized(recomposer.d) {
        val job = recomposer.e
        if (job != null) {
            recomposer.l.f(I.j0_2.ShuttingDown)
            (job as kotlinx.coroutines.Job).cancel(cancellationException)
            recomposer.k = null
            (job as kotlinx.coroutines.Job).invokeOnCompletion { PairedAction(recomposer, 14, cause).invoke(it) }
        } else {
            recomposer.f = cancellationException
            recomposer.l.f(I.j0_2.ShutDown)
        }
    }
    return Unit
} else if (kind == 8) {
    (payload as I.C_2).m(p1)
    return Unit
} else if (kind == 9) {
    @Suppress("UNCHECKED_CAST")
    (payload as MutableSet<Any?>).add(p1)
    return Unit
} else if (kind == 10) {
    val source = p1 as String
    val audioPlayback = payload as io.sentry.android.core.performance.c_2
    // b() runs before the new player is created and assigned to `g`.
    audioPlayback.b()
    try {
        val player = MediaPlayer()
        audioPlayback.g = player
        player.setOnCompletionListener(PlaybackCompletionListener(audioPlayback))
        (audioPlayback.g as MediaPlayer).setDataSource(source)
        (audioPlayback.g as MediaPlayer).prepare()
        (audioPlayback.g as MediaPlayer).start()
    }
    catch (e: Exception) {
        // Any failure while creating, preparing or starting the player is shown to the user as an
        // error dialog with the exception text, and invoke still returns Unit.
        val exceptionMessage = e.toString()
        val okLabel = (audioPlayback.a as Context).getString(2131886166)
        DialogHelper.showErrorDialog(audioPlayback.a as Context, exceptionMessage, null, okLabel)
    }
    return Unit
} else if (kind == 11) {
    // Text covered by the range, end inclusive
    val range = p1 as IntRange
    // subSequence excludes its end, hence +1. For "abcdef" and 2..4 the result is "cde". An empty
    // range such as 3..2 gives "".
    return (payload as CharSequence).subSequence(range.first, range.last + 1).toString()
} else if (kind == 12) {
    return (p1 as Ride).id == (payload as Ride).id
} else if (kind == 13) {
    return (payload as DiscountItem).price.id == (p1 as DiscountOffer).discountProfileId
} else if (kind == 14) {
    val observer = payload as H0.e_2
    // Does nothing when observer.b is true. holder.d must be non-null or `!!` throws.
    if (!observer.b) {
        synchronized(observer.f as J.g_2) {
            val holder = observer.h as S.q_2
            holder.b.f(p1, holder.d!!)
        }
    }
    return Unit
} else if (kind == 15) {
    payload as MapRouteFragment
    return Unit
} else if (kind == 16) {
    (payload as View).startAnimation(p1 as Animation)
    return Unit
} else if (kind == 17) {
    // Returns whatever a_2.I gives for the controller's activity and the item's link.
    return android.support.v4.media.session.a_2.I((payload as ScreenController).activity, (p1 as LinkItem).link)
} else if (kind == 18) {
    // Copies thirteen fields one by one from path to target. A field added to both needs its own
    // line here.
    val target = p1 as Z.s_2
    val path = payload as Z.v_2
    target.c = path.q
    target.d = path.x
    target.q = path.y
    target.x = path.X
    target.y = path.Y
    target.X = path.Z_3
    target.Y = path.v1
    target.Z = path.w1
    target.v1 = path.x1
    target.w1 = path.y1
    target.x1 = path.z1
    target.y1 = path.A1
    target.z1 = path.B1
    return Unit
} else if (kind == 19) {
    val scope = p1 as androidx.compose.ui.platform.a0_2
    val delegate = payload as androidx.compose.ui.platform.t_2
    // Runs only when scope.d contains scope itself. It then passes scope, delegate.v and a new s_2
    // to the snapshot observer.
    if (scope.d.contains(scope)) {
        val snapshotObserver: k0.G = delegate.a.getSnapshotObserver()
        snapshotObserver.a(scope, delegate.v, androidx.compose.ui.platform.s_2(scope, 0, delegate))
    }
    return Unit
} else if (kind == 20) {
    return DisposeAction(4, payload as androidx.compose.ui.platform.O_2)
} else if (kind == 21) {
    ((payload as R8.n_2) as R8.j_2).l(Unit)
    return Unit
} else if (kind == 22) {
    (payload as d0.m_2).b.a(p1 as b0.d_2)
    return Unit
} else if (kind == 23) {
    return DisposeAction(5, payload as I.y_2)
} else if (kind == 24) {
    val code = p1 as String
    val controller = payload as CodeValidationController
    val view = controller.view as View
    val validateButton = view.findViewById<PUIButtonPrimary>(2131296662)
    ViewUtils.visible(validateButton)
    view.findViewById<PUIButtonPrimary>(2131296662).setOnClickListener(ClickAction(controller, code, 11))
    return Unit
} else if (kind == 25) {
    // Cancels a pending continuation with the cause, which may be null. It then clears `q` either
    // way, so a repeated call cancels nothing.
    val cause = p1 as Throwable?
    val handler = payload as h0.l_2
    val continuation = handler.q
    if (continuation != null) {
        (continuation as kotlinx.coroutines.CancellableContinuation<*>).cancel(cause)
    }
    handler.q = null
    return Unit
} else if (kind == 26) {
    o0.r_2.c(p1 as o0.j_2, (payload as o0.g_2).a)
    return Unit
} else if (kind == 27) {
    return android.support.v4.media.session.a_2.I(payload as BookingPaymentInvoiceActivity, (p1 as LinkItem).link)
} else if (kind == 28) {
    if (p1 as Boolean) {
        // Acts only when the argument is true. A null v5.b_2.a is reported through x3.e_2.s and
        // then skipped.
        val sdk = v5.b_2.a
        if (sdk == null) {
            x3.e_2.s("Phrase has not been initialized")
        }
        if (sdk != null) {
            val locale = sdk.h as v5.a_2
            val localeHash = locale.b()
            val preferences = sdk.c as x5.e_2
            val storedVersion = preferences.a.getString(localeHash, null)
            val current = v5.b_2.c
            // The stored string for the locale key is compared with `c` of v5.b_2.c. Two nulls
            // count as equal, which means no update. A stored string with a null current value
            // differs, so sdk.a(locale) runs.
            if (storedVersion == (if (current != null) current.c as String? else null)) {
                x3.e_2.z(4, "No pending updates available for: " + H3.a_2.v(locale), null)
            } else {
                x3.e_2.z(4, "Loading pending update for: " + H3.a_2.v(locale), null)
                sdk.a(locale)
            }
        }
    }
    return Unit
} else {
    (payload as CreditCardAddWalletActivity).finish()
    return Unit
}
    }
}
