/*
 * Routes every three-argument call of one function object to a branch chosen by caseIndex, with
 * boundValue and boundTarget as the captured state that branch needs. Cases 1, 2, 3, 7, 8, 9 and
 * 10 dismiss a dialog held in boundValue, then report server field errors or booking results on a
 * screen held in boundTarget. Case 6 forwards a failure to another callback through a Handler, and
 * case 13 passes one on to two other objects. Cases 0, 11, 12, 14 and 15 take a composer as the
 * second argument, wrap their work in O and p(false) calls, reuse stored values through x and Y,
 * and return what they build. Cases 4 and 5 act on their bound objects, and any other index sets a
 * typeface span. Arguments arrive untyped and each case casts them, so passing the wrong types for
 * an index fails with ClassCastException.
 */
package app.callback

import I.A0_2
import android.content.Context
import android.graphics.Typeface
import android.os.Handler
import android.text.Spannable
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.screen.MenuLabels
import app.jobs.FailureCallbackRunnable
import app.model.Booking2
import app.ui.input.PhoneNumberFieldController
import app.util.AppUtils
import app.util.AppUtils as AppUtils2
import com.google.android.material.textfield.TextInputLayout
import io.ralbetia.padamvx.bookingvalidation.FreeRideActivity
import io.ralbetia.padamvx.payment.velbebex.VelbeBexActivity
import io.ralbetia.padamvx.userinfo.account.edituserinfo.EditUserInfoActivity
import io.ralbetia.padamvx.userinfo.account.managedata.ManageUserDataActivity
import io.ralbetia.padamvx.userinfo.reset_password.ResetPasswordActivity
import io.sentry.android.core.performance.c_2
import kotlin.jvm.internal.Lambda
import org.json.JSONObject

/**
 * Shared three-argument callback body; [caseIndex] selects which behaviour runs.
 */
class CallbackDispatcher(
    @JvmField val boundValue: Any?,
    @JvmField val caseIndex: Int,
    @JvmField val boundTarget: Any?,
) : Lambda<Any?>(3), Function3<Any?, Any?, Any?, Any?> {
    /**
     * Each branch returns either Unit or the value it built. first, second and third mean
     * different things in each case, and some cases leave arguments unread: case 1 never reads
     * second, and cases 0, 11, 12 and 15 read neither first nor third.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(first: Any?, second: Any?, third: Any?): Any? {
        // Any index outside 0 through 15, negative values included, falls to the else branch and
        // is treated as a span request.
        when (caseIndex) {
            0 -> {
                // Each read of a stored slot through x() is checked against the I.i.a marker. On
                // the first pass a new I.D_2 built from I.x_2.v(composer) is passed to Y and used,
                // and later passes get the stored holder back. The four O calls in this case are
                // matched by four p(false) calls before the return.
                val composer = second as I.v_2
                composer.O(-219206304)
                composer.O(-723524056)
                composer.O(-3687241)
                var scopeHolder = composer.x()
                if (scopeHolder === I.i.a) {
                    val holder = I.D_2(I.x_2.v(composer))
                    composer.Y(holder)
                    scopeHolder = holder
                }
                composer.p(false)
                val scope = (scopeHolder as I.D_2).c
                composer.p(false)
                composer.O(-3687241)
                // The same marker check applies here. The fresh value comes from A0_2.a(null,
                // I.Y_2.y), and the cast to I.a0_2 below relies on that.
                var stateHolder = composer.x()
                if (stateHolder === I.i.a) {
                    stateHolder = A0_2.a(null, I.Y_2.y)
                    composer.Y(stateHolder)
                }
                composer.p(false)
                val state = stateHolder as I.a0_2
                // boundValue must be a one-argument function here. A0_2.c takes it with the
                // composer, and the result goes only to PointerInputCallback.
                val updatedCallback = A0_2.c(boundValue as Function1<Any?, Any?>, composer)
                val interactionSource = boundTarget as z.i
                // boundTarget serves both as the key passed to I.x_2.b and as the interaction
                // source for the modifier. DisposableEffectCallback gets the same state and
                // source, with 0 as its third argument.
                I.x_2.b(interactionSource, DisposableEffectCallback(state, interactionSource, 0), composer)
                val modifier = h0.q_2.a(
                    U.i.c,
                    interactionSource,
                    PointerInputCallback(scope, state, interactionSource, updatedCallback, null),
                )
                composer.p(false)
                return modifier
            }

            1 -> {
                val error = first as String
                val errors = third as JSONObject?
                (boundValue as android.app.Dialog).dismiss()
                val activity = boundTarget as EditUserInfoActivity
                // Only the first message in each field's array is shown. A field whose key is
                // missing has its error cleared to null, while a null errors object leaves every
                // field as it was.
                if (errors != null) {
                    activity.findViewById<TextInputLayout>(2131297623).error =
                        if (errors.has("email")) errors.getJSONArray("email").getString(0) else null
                    activity.findViewById<TextInputLayout>(2131297624).error =
                        if (errors.has("first_name")) errors.getJSONArray("first_name").getString(0) else null
                    activity.findViewById<TextInputLayout>(2131297626).error =
                        if (errors.has("last_name")) errors.getJSONArray("last_name").getString(0) else null
                }
                val okLabel = activity.getString(2131886166)
                // The general error dialog appears whether or not field errors were present.
                AppUtils.showDialog(activity, error, null, okLabel, null, null, 236)
                return Unit
            }

            2 -> {
                val bookingsDate = first as HashMap<Any?, Any?>
                val bookings = second as ArrayList<Any?>
                var message = third as String?
                (boundValue as android.app.Dialog).dismiss()
                val activity = boundTarget as FreeRideActivity
                // A map with at least one true value counts as success. For example, {a=true,
                // b=true, c=true} has no false, so a toast shows the template formatted with 3,
                // and because the size is 3 the map is sent to RIDES. {a=true, b=false} skips the
                // toast but still goes to RIDES.
                if (bookingsDate.values.contains(true)) {
                    if (!bookingsDate.containsValue(false)) {
                        val successMessage: String
                        if (bookingsDate.size > 1) {
                            val template = activity.getString(2131886297)
                            successMessage = AppUtils.formatWithVars(template, bookingsDate.size)
                        } else {
                            successMessage = activity.getString(2131886270)
                        }
                        AppUtils2.showToast(activity, successMessage)
                    }
                    // With exactly one entry, which must be true on this path, the first booking
                    // opens in BOOKING_DETAIL. first() throws NoSuchElementException if bookings
                    // is empty, and the cast fails unless the element is a Booking2.
                    if (bookingsDate.size == 1) {
                        val booking = bookings.first() as Booking2
                        val extras = HashMap<String, Any?>()
                        // The booking is passed as a JSON string rather than an object, together
                        // with the extra-from-booking-funnel flag.
                        val bookingJson = booking.json.toString()
                        extras["extra-booking"] = bookingJson
                        extras["extra-from-booking-funnel"] = true
                        AppUtils.navigateToNode(activity, MenuLabels.BOOKING_DETAIL, extras)
                    } else {
                        val extras = HashMap<String, Any?>()
                        extras["extra-bookings-list"] = bookingsDate
                        AppUtils.navigateToNode(activity, MenuLabels.RIDES, extras)
                    }
                } else {
                    // This path is reached when no value is true, which includes an empty map. A
                    // null message falls back to the string 2131886300.
                    if (message == null) {
                        message = activity.getString(2131886300)
                    }
                    val okLabel = activity.getString(2131886166)
                    AppUtils.showDialog(activity, message, null, okLabel, null, null, 236)
                }
                return Unit
            }

            3 -> {
                // Unlike cases 1 and 8, any field errors in third are ignored and only the error
                // string is shown. show() is called on the returned dialog here.
                val error = first as String
                (boundValue as android.app.Dialog).dismiss()
                val context: Context = boundTarget as ManageUserDataActivity
                val okLabel = context.getString(2131886166)
                AppUtils.showDialog(context, error, null, okLabel, null, null, 236).show()
                return Unit
            }

            4 -> {
                // Passes f of the boundTarget object to the boundValue function and discards the
                // function's result.
                val composition = (boundTarget as I.v_2).f
                (boundValue as Function1<Any?, Any?>).invoke(composition)
                return Unit
            }

            5 -> {
                val slots = second as I.w0_2
                // Because of the post-increment, the block runs only when m was 0 before this
                // call. After it, m is at least 1, so later calls skip the block until m is back
                // to 0. The value passed to p.c is m() minus f minus g.
                if (slots.m++ == 0) {
                    val groupEnd = slots.m() - slots.f - slots.g
                    slots.p.c(groupEnd)
                }
                val anchor = boundTarget as I.d_2
                val table = boundValue as I.u0_2
                // The anchor is resolved against the same table through anchor.a(table) before
                // both go to r, and j() follows.
                slots.r(table, anchor.a(table))
                slots.j()
                return Unit
            }

            6 -> {
                val error = first as String
                // The code can arrive as any Number and is narrowed with toInt, so a Long or
                // Double is truncated.
                val code = (second as Number).toInt()
                val errors = third as JSONObject?
                val callback = boundTarget as Function3<Any?, Any?, Any?, Any?>
                // The callback is not called here. FailureCallbackRunnable carries it with the
                // three values, and Handler.post queues it to run later on the Handler's thread,
                // so this method returns before the callback runs.
                val runnable = FailureCallbackRunnable(callback, error, code, errors)
                (boundValue as Handler).post(runnable)
                return Unit
            }

            7 -> {
                val error = first as String
                val errors = third as JSONObject?
                (boundValue as android.app.Dialog).dismiss()
                val activity = boundTarget as ResetPasswordActivity
                if (errors != null) {
                    // The same rule as case 1 applies, for the password and confirmation_password
                    // fields: the first message is shown, or null when the key is missing.
                    activity.findViewById<TextInputLayout>(2131297628).error =
                        if (errors.has("password")) errors.getJSONArray("password").getString(0) else null
                    activity.findViewById<TextInputLayout>(2131297622).error =
                        if (errors.has("confirmation_password")) {
                            errors.getJSONArray("confirmation_password").getString(0)
                        } else {
                            null
                        }
                }
                // A token error overrides the general message. With errors {"token": ["x"]} the
                // dialog shows "x" instead of first; with no token key, or null errors, it shows
                // first.
                var tokenError: String? = null
                if (errors != null && errors.has("token")) {
                    tokenError = errors.getJSONArray("token").getString(0)
                }
                val message = if (tokenError == null) error else tokenError
                val okLabel = activity.getString(2131886166)
                AppUtils.showDialog(activity, message, null, okLabel, null, null, 236)
                return Unit
            }

            8 -> {
                val error = first as String
                val errors = third as JSONObject?
                (boundValue as android.app.Dialog).dismiss()
                // boundTarget is a holder.FormHolder whose view and context are cast from its
                // fields. Only the email and password fields receive errors here.
                val form = boundTarget as holder.FormHolder
                if (errors != null) {
                    val formView = form.view as View
                    formView.findViewById<TextInputLayout>(2131297623).error =
                        if (errors.has("email")) errors.getJSONArray("email").getString(0) else null
                    formView.findViewById<TextInputLayout>(2131297628).error =
                        if (errors.has("password")) errors.getJSONArray("password").getString(0) else null
                }
                val context = form.context as Context
                val okLabel = context.getString(2131886166)
                AppUtils.showDialog(context, error, null, okLabel, null, null, 236)
                return Unit
            }

            9 -> {
                val error = first as String
                val errors = third as JSONObject?
                (boundValue as android.app.Dialog).dismiss()
                val form = boundTarget as c_2
                // form.g receives errors before the null check, so it also runs when errors is
                // null.
                form.g(errors)
                if (errors != null) {
                    val formView = form.c as View
                    // Each field's error text comes from c_2.e with the field's key, covering
                    // email, password, confirmation_password, first_name and last_name.
                    formView.findViewById<TextInputLayout>(2131297623).error = c_2.e(errors, "email")
                    formView.findViewById<TextInputLayout>(2131297628).error = c_2.e(errors, "password")
                    formView.findViewById<TextInputLayout>(2131297622).error =
                        c_2.e(errors, "confirmation_password")
                    formView.findViewById<TextInputLayout>(2131297624).error = c_2.e(errors, "first_name")
                    formView.findViewById<TextInputLayout>(2131297626).error = c_2.e(errors, "last_name")
                    val phoneError = c_2.e(errors, "phone_number")
                    // The phone field is handled separately. form.d is needed only when c_2.e
                    // returns text for phone_number, and a null form.d then throws
                    // UninitializedPropertyAccessException rather than skipping the restyling.
                    if (phoneError != null) {
                        val phoneNumberView = form.d as PhoneNumberFieldController?
                            ?: throw UninitializedPropertyAccessException(
                                "lateinit property phoneNumberView has not been initialized",
                            )
                        phoneNumberView.focused = true
                        val fieldView = phoneNumberView.view
                        val container: View = fieldView.findViewById<ConstraintLayout>(2131296781)
                        val fieldContext = phoneNumberView.context
                        // Restyles the phone field: a new container background and a new label
                        // colour are set. The helper text then shows phoneError in the same colour
                        // and is made visible through AppUtils.show.
                        container.background = app.threadlocal.ClassLoaderProvider.loadDrawable(fieldContext, 2131166061)
                        fieldView.findViewById<TextView>(2131297795)
                            .setTextColor(fieldContext.resources.getColor(2131034892))
                        fieldView.findViewById<TextView>(2131297781).text = phoneError
                        fieldView.findViewById<TextView>(2131297781)
                            .setTextColor(fieldContext.resources.getColor(2131034892))
                        val helperText = fieldView.findViewById<TextView>(2131297781)
                        AppUtils.show(helperText)
                    }
                }
                // The general dialog uses form.a as its context, while the phone restyling above
                // uses the controller's own context.
                val context = form.a as Context
                val okLabel = context.getString(2131886166)
                AppUtils.showDialog(context, error, null, okLabel, null, null, 236)
                return Unit
            }

            10 -> {
                val results = first as HashMap<Any?, Any?>
                val bookings = second as ArrayList<Any?>
                // third is an optional message, read only on the failure path.
                var message = third as String?
                (boundValue as android.app.Dialog).dismiss()
                val activity = boundTarget as VelbeBexActivity
                // Same flow as case 2, driven by VelbeBexActivity instead of FreeRideActivity.
                if (results.values.contains(true)) {
                    if (!results.containsValue(false)) {
                        val successMessage: String
                        if (results.size > 1) {
                            val template = activity.getString(2131886297)
                            successMessage = AppUtils.formatWithVars(template, results.size)
                        } else {
                            successMessage = activity.getString(2131886270)
                        }
                        AppUtils2.showToast(activity, successMessage)
                    }
                    if (results.size == 1) {
                        val booking = bookings.first() as Booking2
                        val extras = HashMap<String, Any?>()
                        val bookingJson = booking.json.toString()
                        extras["extra-booking"] = bookingJson
                        extras["extra-from-booking-funnel"] = true
                        AppUtils.navigateToNode(activity, MenuLabels.BOOKING_DETAIL, extras)
                    } else {
                        val extras = HashMap<String, Any?>()
                        extras["extra-bookings-list"] = results
                        AppUtils.navigateToNode(activity, MenuLabels.RIDES, extras)
                    }
                } else {
                    if (message == null) {
                        message = activity.getString(2131886300)
                    }
                    val okLabel = activity.getString(2131886166)
                    AppUtils.showDialog(activity, message, null, okLabel, null, null, 236)
                }
                return Unit
            }

            11 -> {
                val composer = second as I.v_2
                composer.O(100476458)
                composer.O(-723524056)
                composer.O(-3687241)
                // This is the same scope holder lookup as case 0, under different O keys.
                var scopeHolder = composer.x()
                if (scopeHolder === I.i.a) {
                    val holder = I.D_2(I.x_2.v(composer))
                    composer.Y(holder)
                    scopeHolder = holder
                }
                composer.p(false)
                val scope = (scopeHolder as I.D_2).c
                composer.p(false)
                // A non-null boundValue is used as it is. A null one is replaced by a g0.h_2 that
                // is built once and kept in a slot, and the two paths open different O keys. Both
                // paths open and close the same number of groups.
                var dispatcher = boundValue as g0.h_2?
                if (dispatcher == null) {
                    composer.O(100476585)
                    composer.O(-3687241)
                    var remembered = composer.x()
                    if (remembered === I.i.a) {
                        remembered = g0.h_2()
                        composer.Y(remembered)
                    }
                    composer.p(false)
                    dispatcher = remembered as g0.h_2
                } else {
                    composer.O(100476571)
                }
                composer.p(false)
                composer.O(-3686095)
                val connection = boundTarget as g0.a_2
                // The non-short-circuit or makes composer.e run for all three values on every
                // pass, so the number of e calls stays the same whichever value changed. g0.i is
                // rebuilt when any of them reports true or the slot still holds the marker.
                val changed = composer.e(connection) or composer.e(dispatcher) or composer.e(scope)
                var modifierHolder = composer.x()
                if (changed || modifierHolder === I.i.a) {
                    modifierHolder = g0.i(dispatcher, connection, scope)
                    composer.Y(modifierHolder)
                }
                composer.p(false)
                val modifier = modifierHolder as g0.i
                composer.p(false)
                return modifier
            }

            12 -> {
                val composer = second as I.v_2
                composer.O(674421944)
                // density and viewConfiguration both come from composer.i. The h0.m_2 filter is
                // rebuilt only when density changes or the slot is empty, so a change to
                // viewConfiguration alone keeps the old filter.
                val density = composer.i(androidx.compose.ui.platform.M_2.e) as B0.b_2
                val viewConfiguration =
                    composer.i(androidx.compose.ui.platform.M_2.m) as androidx.compose.ui.platform.g0_2
                composer.O(-3686930)
                val densityChanged = composer.e(density)
                var filterHolder = composer.x()
                if (densityChanged || filterHolder === I.i.a) {
                    filterHolder = h0.m_2(viewConfiguration, density)
                    composer.Y(filterHolder)
                }
                composer.p(false)
                val filter = filterHolder as h0.m_2
                // The keys are the filter followed by every element of boundValue. With two bound
                // keys the array has three entries, and the filter comes first.
                val spread = kotlin.jvm.internal.SpreadBuilder(2)
                spread.add(filter)
                spread.addSpread(boundValue as Array<Any?>)
                val keys = spread.toArray(arrayOfNulls<Any>(spread.size()))
                // h0.p_2 wraps boundTarget, a two-argument function, together with the filter. It
                // is built on every pass but stored only when a key changed.
                val block = h0.p_2(boundTarget as Function2<Any?, Any?, Any?>, filter, null)
                composer.O(1036445312)
                // composer.b.f() supplies the context that is passed with block to I.W_2.
                val effectContext = composer.b.f()
                val keysCopy = keys.copyOf(keys.size)
                composer.O(-3685570)
                // Restart the effect when any key changed
                var keysChanged = false
                for (key in keysCopy) {
                    keysChanged = keysChanged or composer.e(key)
                }
                val effect = composer.x()
                // An I.W_2 is stored only when some key changed or the slot is empty. Otherwise
                // the previous one stays and the newly built block is dropped.
                if (keysChanged || effect === I.i.a) {
                    composer.Y(I.W_2(effectContext, block))
                }
                composer.p(false)
                composer.p(false)
                composer.p(false)
                // The filter is the return value, not the effect. The three final p(false) calls
                // close the O groups that are still open, four in all with the one closed earlier.
                return filter
            }

            13 -> {
                val errorLogin = first as String
                val code = (second as Number).toInt()
                val errors = third as JSONObject?
                (boundValue as s8.o_2).d(true)
                (boundTarget as G8.g_2).j(true, errorLogin, code, errors)
                return Unit
            }

            14 -> {
                val transition = first as w.X_2
                val composer = second as I.v_2
                composer.O(-9524727)
                val preEnter = v.j_2.PreEnter
                val visible = v.j_2.Visible
                val animationSpec: w.x_2
                // When a(PreEnter, Visible) is true, the spec from boundValue's a.a is used. When
                // a(Visible, PostExit) is true, the spec from boundTarget's a.a is used. A null at
                // either place, and every other case, falls back to w.w_2.k(7, null).
                if (transition.a(preEnter, visible)) {
                    val fade = (boundValue as v.m_2).a.a
                    animationSpec = if (fade == null) w.w_2.k(7, null) else fade.b
                } else if (transition.a(visible, v.j_2.PostExit)) {
                    val fade = (boundTarget as v.n_2).a.a
                    animationSpec = if (fade == null) w.w_2.k(7, null) else fade.b
                } else {
                    animationSpec = w.w_2.k(7, null)
                }
                composer.p(false)
                return animationSpec
            }

            15 -> {
                val composer = second as I.v_2
                composer.O(-1051155218)
                // A null boundValue falls back to x.n_2.c. Either way, a is called with
                // boundTarget and the composer, and x.w_2 is rebuilt only when composer.e reports
                // that result changed or the slot is empty.
                val indication = boundValue as x.s_2?
                val indicationInstance = (if (indication == null) x.n_2.c else indication)
                    .a(boundTarget as z.i, composer)
                composer.O(-3686930)
                val changed = composer.e(indicationInstance)
                var modifierHolder = composer.x()
                if (changed || modifierHolder === I.i.a) {
                    modifierHolder = x.w_2(indicationInstance)
                    composer.Y(modifierHolder)
                }
                composer.p(false)
                val modifier = modifierHolder as x.w_2
                composer.p(false)
                return modifier
            }

            else -> {
                val spanStyle = first as q0.p_2
                val start = (second as Number).toInt()
                val end = (third as Number).toInt()
                val weight = spanStyle.c
                // Missing style parts get defaults: weight becomes u0.e_2.x, style 0 and synthesis
                // 1. These, with spanStyle.f, choose the Typeface through x0.f_2.a. For example, a
                // span style with only a weight set gets style 0 and synthesis 1.
                val fontWeight = if (weight == null) u0.e_2.x else weight
                val style = spanStyle.d
                val fontStyle = if (style != null) style.a else 0
                val synthesis = spanStyle.e
                val fontSynthesis = if (synthesis == null) 1 else synthesis.a
                val typeface: Typeface = x0.f_2.a(spanStyle.f, fontWeight, fontStyle, fontSynthesis)
                val typefaceSpan = t0.b_2(1, typeface)
                (boundValue as Spannable).setSpan(typefaceSpan, start, end, 33)
                return Unit
            }
        }
    }
}
