/*
 * Runs one of many unrelated actions, chosen by the integer kind set at construction, each time
 * the callback is invoked with one argument. Each kind casts the argument and the first and second
 * stored objects to the types that branch expects. If the kind and the stored objects don't match,
 * the cast fails with a ClassCastException when the callback runs, not when it is built. Many
 * kinds close a loading dialog held in first and then update an activity held in second. Others
 * remove waiters under a lock, record state reads, forward values to another callback or place
 * layout content. Every branch except kind 4 returns Unit.
 */
package app.clicks

import android.content.SharedPreferences
import android.os.Handler
import android.text.TextWatcher
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.ui.events.CaptchaController as CaptchaCallback
import app.ui.events.ErrorClearingTextWatcher as CaptchaTextWatcher

import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout

import app.deeplink.DeeplinkData as Deeplink

import android.app.Dialog as LoadingDialog

import app.telemetry.PendingHandler as HandlerDispatcher

import effects.EffectDisposable
import effects.EffectListener
import effects.EffectTarget

import forms.UserEditPasswordForm

import foundation.TextInputController

import io.ralbetia.ralbetia_android_design_system_module.pui2.puibutton.PUIButtonPrimary
import io.ralbetia.ralbetia_android_design_system_module.puitextview.PUITextviewDescription
import io.ralbetia.padamvx.navigation.deeplinks.DeeplinkDispatcher
import io.ralbetia.padamvx.payment.velbebex.VelbeBexActivity
import io.ralbetia.padamvx.phoneverification.ValidatePhoneActivity
import io.ralbetia.padamvx.userinfo.account.editcontacts.EditUserContactActivity
import io.ralbetia.padamvx.userinfo.account.editpassword.EditUserPasswordActivity
import io.ralbetia.padamvx.userinfo.account.editphone.EditUserPhoneActivity
import io.ralbetia.padamvx.userinfo.account.edituserinfo.EditUserInfoActivity
import io.ralbetia.padamvx.userinfo.account.managedata.ManageUserDataActivity
import io.ralbetia.padamvx.userinfo.account.notificationsettings.NotificationSettingsActivity
import io.ralbetia.padamvx.userinfo.reset_password.ResetPasswordActivity
import io.ralbetia.padamvx.userinfo.signin.ForgotPasswordActivity
import io.sentry.c0

import layout.LayoutModifier
import layout.LayoutScope

import app.model.Photo as Captcha
import app.util3.Axis.IntState as IntOption
import payment.PaymentResult
import app.model.DiscountItem as PriceBreakdownItem
import app.model.Ride as PriceQuote
import app.model.Promotion as PromoCode
import app.model.Contact as UserContact
import app.model.Settings2

import modifier.BlockLayerNode
import modifier.ConfiguredLayerNode

import app.notificationsettings.adapter.NotificationSettingsAdapter as NotificationPreferenceAdapter

import org.json.JSONObject

import config.PaymentConfigProvider as PreferenceStore

import runtime.CompositionOwner
import runtime.CompositionRunner
import runtime.DerivedValue
import runtime.FrameClock
import runtime.FrameWaiter
import runtime.RunnerState
import runtime.ScopeHandle
import runtime.SnapshotValue

import session.SessionState

import snapshots.TrackedState

import tasks.CallbackRunnable

import text.InputValue

import textfield.EditValue

import tracking.TrackingSet

import app.forms.FormHolder as ViewController

import app.util.AppUtils as ViewVisibility

import waiters.WaiterList

import java.util.concurrent.CancellationException

import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.Ref

/**
 * Single-argument callback whose behaviour is picked by [kind]; [first] and [second]
 * hold the objects each kind works on.
 */
class ActionCallback(
    val first: Any?,
    val kind: Int,
    val second: Any?
) : Lambda<Any?>(1), (Any?) -> Any? {

    /**
     * Builds the kind 25 callback with the dialog in first and the activity in second, matching
     * the casts that branch performs when a payment result arrives.
     */
    constructor(activity: VelbeBexActivity, dialog: LoadingDialog) : this(dialog, 25, activity)

    @Suppress("UNCHECKED_CAST")
    override fun invoke(arg: Any?): Any? {
        // Any kind not matched below, including negative ones, reaches the else branch, which
        // treats first as a dialog and second as a ValidatePhoneActivity.
        return when (kind) {
            0 -> {
                // The argument must be a list whose items are all UserContact; any other item type
                // makes the cast inside the loop throw.
                val contacts = arg as List<*>
                (first as LoadingDialog).dismiss()
                // Keeps only contacts flagged for notification, in their original order; an empty
                // list, or one with no flagged contact, leaves the activity with an empty list.
                val selected = ArrayList<UserContact>()
                for (item in contacts) {
                    if ((item as UserContact).isNotifyContact) {
                        selected.add(item)
                    }
                }
                val activity = second as EditUserContactActivity
                activity.contacts = ArrayList(selected)
                EditUserContactActivity.setupContactList(activity)
                EditUserContactActivity.updateNotifyButton(activity)
                Unit
            }
            1 -> {
                val value = arg as InputValue
                // Forwards the value only when it differs by equals from the one captured in
                // first, so repeating the same value produces no callback.
                if ((first as InputValue) != value) {
                    (second as (Any?) -> Any?).invoke(value)
                }
                Unit
            }
            2 -> {
                val value = arg as InputValue
                (first as TextInputController).onValueChange.invoke(value)
                val scope = second as ScopeHandle
                scope.owner?.invalidate(scope, null)
                Unit
            }
            3 -> {
                val commands = arg as List<*>
                // Converts the command list through first and hands whatever that returns to the
                // callback in second.
                val value = (first as c0).t(commands)
                (second as (Any?) -> Any?).invoke(value)
                Unit
            }
            4 -> {
                val target = first as EffectTarget
                // The listener is attached before start is called, so anything reported during
                // start already reaches it; the fresh disposable is the only non-Unit result of
                // this callback.
                target.listener = second as EffectListener
                target.start()
                EffectDisposable()
            }
            5 -> {
                val message = arg as String
                (first as LoadingDialog).dismiss()
                val activity = second as EditUserPasswordActivity
                // Shows the message, then empties all three password fields of the form and
                // redraws the list bound to it so the old inputs disappear; the validate button is
                // then re-evaluated against the emptied form.
                Toast.makeText(activity, message, Toast.LENGTH_LONG).show()
                val form: UserEditPasswordForm = activity.mUserEditPasswordForm
                form.oldPassword = ""
                form.newPassword = ""
                form.newPasswordConfirmation = ""
                (activity.findViewById<View>(2131297377) as RecyclerView).adapter?.notifyDataSetChanged()
                activity.updateValidateButton()
                Unit
            }
            6 -> {
                val message = arg as String
                (first as LoadingDialog).dismiss()
                val activity = second as EditUserPhoneActivity
                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show()
                // Locks the phone field and hides the description and validate button, then builds
                // a form holder around the code block, passing the activity as both of its first
                // two arguments.
                activity.phoneNumberView.setInputEnabled(false)
                val description = activity.findViewById<View>(2131297750) as PUITextviewDescription
                ViewVisibility.hide(description)
                val validateButton = activity.findViewById<View>(2131296667) as PUIButtonPrimary
                ViewVisibility.hide(validateButton)
                val codeBlock = activity.findViewById<View>(2131296528) as ConstraintLayout
                ViewController(activity, activity, codeBlock)
                Unit
            }
            7 -> {
                (first as LoadingDialog).dismiss()
                val activity = second as EditUserInfoActivity
                // Shows a long toast from a string resource, then closes the screen.
                Toast.makeText(activity, activity.getString(2131886313), Toast.LENGTH_LONG).show()
                activity.finish()
                Unit
            }
            8 -> {
                // Any Number is accepted and truncated to Int, e.g. 2.9 becomes 2; the same option
                // object, now holding that value, is then passed to the callback.
                val selectedValue = (arg as Number).toInt()
                val option = first as IntOption
                option.value = selectedValue
                (second as (Any?) -> Any?).invoke(option)
                Unit
            }
            9 -> {
                val jsonResponse = arg as JSONObject
                // getDouble throws JSONException when a key is missing or not numeric, so a
                // response lacking, say, price stops here after initialPrice and initialUnitPrice
                // were already written to the quote.
                val initialPrice = jsonResponse.getDouble("initial_price")
                val quote = first as PriceQuote
                quote.initialPrice = initialPrice
                quote.initialUnitPrice = jsonResponse.getDouble("initial_unit_price")
                quote.price = jsonResponse.getDouble("price")
                quote.promoCodeDiscountPrice = jsonResponse.getDouble("promo_code_discount_price")
                // The promo code is optional: optJSONObject returns null when the key is absent,
                // and the quote then keeps whatever extras it already had.
                val promoCodeJson = jsonResponse.optJSONObject("promo_code")
                if (promoCodeJson != null) {
                    quote.extras = PromoCode(promoCodeJson)
                }
                // Unlike the promo code, the breakdown array is required; each element becomes one
                // item in index order, so an array of three objects yields a list of three items.
                val breakdownJson = jsonResponse.getJSONArray("price_breakdown")
                val breakdown = ArrayList<PriceBreakdownItem>()
                val length = breakdownJson.length()
                for (index in 0 until length) {
                    val jsonPriceBreakDown = breakdownJson.getJSONObject(index)
                    breakdown.add(PriceBreakdownItem(jsonPriceBreakDown))
                }
                (second as (Any?, Any?) -> Any?).invoke(quote, breakdown)
                Unit
            }
            10 -> {
                val successMessage = arg as String
                (first as LoadingDialog).dismiss()
                val activity = second as ManageUserDataActivity
                ViewVisibility.showToast(activity, successMessage)
                (PreferenceStore.getInstance().preferences as SharedPreferences).edit()
                    .putString("history_suggestions", null).apply()
                SessionState.getInstance().setDirty(true)
                activity.finish()
                Unit
            }
            11 -> {
                val clock = first as FrameClock
                val lock = clock.lock
                val awaiterRef = second as Ref.ObjectRef<*>
                // The awaiter is removed while holding the clock's lock; an awaiter that was never
                // assigned raises the same error a read of an unset lateinit property would.
                synchronized(lock) {
                    val waiters = clock.awaiters
                    val awaiter = awaiterRef.element
                        ?: throw UninitializedPropertyAccessException(
                            "lateinit property awaiter has not been initialized"
                        )
                    waiters.remove(awaiter as FrameWaiter)
                }
                Unit
            }
            12 -> {
                // check reports a derived value reading itself as an IllegalStateException; only
                // TrackedState reads are collected into the dependency set, and other reads are
                // ignored.
                check(arg !== (first as DerivedValue)) {
                    "A derived state cannot calculation cannot read itself"
                }
                if (arg is TrackedState) {
                    (second as HashSet<Any?>).add(arg)
                }
                Unit
            }
            13 -> {
                val waiterList = first as WaiterList
                val lock = waiterList.lock
                val continuation = second as kotlinx.coroutines.CancellableContinuation<*>
                // Drops the continuation from the waiter list while holding the list's lock;
                // removing one that is not present has no effect.
                synchronized(lock) {
                    (waiterList.waiters as MutableList<Any?>).remove(continuation)
                }
                Unit
            }
            14 -> {
                val jobCause = arg as Throwable?
                val runner = first as CompositionRunner
                val lock = runner.stateLock
                val failure = second as Throwable?
                synchronized(lock) {
                    // With no failure in second, the close cause stays null whatever the job cause
                    // is. With a failure F, a job cause that is not a cancellation is attached to
                    // F as suppressed, and F becomes the cause. So an IOException job cause gives
                    // F carrying that IOException, while a CancellationException gives plain F.
                    var closeCause: Throwable? = null
                    if (failure != null) {
                        if (jobCause != null) {
                            if (jobCause !is CancellationException) {
                                closeCause = jobCause
                            }
                            if (closeCause != null) {
                                failure.addSuppressed(closeCause)
                            }
                        }
                        closeCause = failure
                    }
                    runner.closeCause = closeCause
                    // The state is set inside the same lock, so the close cause is stored before
                    // the runner is marked ShutDown.
                    runner.state.set(RunnerState.ShutDown)
                }
                Unit
            }
            15 -> {
                (first as CompositionOwner).recordRead(arg)
                val readSet = second as TrackingSet?
                readSet?.add(arg)
                Unit
            }
            16 -> {
                val preferenceList = arg as List<*>
                (first as LoadingDialog).dismiss()
                val activity = second as NotificationSettingsActivity
                (activity.findViewById<View>(2131297420) as RecyclerView).layoutManager =
                    LinearLayoutManager(activity)
                val recyclerView = activity.findViewById<View>(2131297420) as RecyclerView
                val editable = activity.pushEnabled
                // The list cast is unchecked, so an item that is not Settings2 fails only when the
                // adapter reads it.
                recyclerView.adapter = NotificationPreferenceAdapter(activity, activity, preferenceList as List<Settings2>, editable)
                (activity.findViewById<View>(2131297420) as RecyclerView).setHasFixedSize(false)
                (activity.findViewById<View>(2131297420) as RecyclerView).isNestedScrollingEnabled = false
                Unit
            }
            17 -> {
                val value = arg as String
                val callback = second as (Any?) -> Any?
                val task = CallbackRunnable(callback, 0, value)
                (first as Handler).post(task)
                Unit
            }
            18 -> {
                val message = arg as String
                (first as LoadingDialog).dismiss()
                val activity = second as ResetPasswordActivity
                // Shows the message and closes the screen; the forgot-password kind that follows
                // shows its message but keeps its screen open.
                ViewVisibility.showToast(activity, message)
                activity.finish()
                Unit
            }
            19 -> {
                val message = arg as String
                (first as LoadingDialog).dismiss()
                ViewVisibility.showToast(second as ForgotPasswordActivity, message)
                Unit
            }
            20 -> {
                (first as LoadingDialog).dismiss()
                (second as holder.FormHolder).host.onPrimaryAction()
                Unit
            }
            21 -> {
                val captcha = arg as Captcha
                val form = first as io.sentry.android.core.performance.c_2
                form.f = captcha
                val root = form.c as View
                root.findViewById<TextInputEditText>(2131297613).text?.clear()
                // The old answer text is cleared before the new image is set and shown, so the
                // user types against the new captcha.
                root.findViewById<ImageView>(2131297146).setImageBitmap(captcha.image)
                val captchaImage = root.findViewById<ImageView>(2131297146)
                ViewVisibility.show(captchaImage)
                val errorJson = second as JSONObject?
                if (errorJson != null && errorJson.has("error_message")) {
                    val errors = errorJson.getJSONArray("error_message")
                    root.findViewById<TextInputLayout>(2131297621).error = errors.getString(0)
                } else {
                    root.findViewById<TextInputLayout>(2131297621).error = null
                }
                val answerField: TextView = root.findViewById<TextInputEditText>(2131297613)
                // The field keeps its last watcher as a tag, so that a reload replaces it.
                (answerField.getTag(2131297613) as? TextWatcher)?.let { answerField.removeTextChangedListener(it) }
                val watcher = CaptchaTextWatcher(form, 6)
                answerField.addTextChangedListener(watcher)
                answerField.setTag(2131297613, watcher)
                form.b()
                Unit
            }
            22 -> {
                (first as LoadingDialog).dismiss()
                ((second as io.sentry.android.core.performance.c_2).b as CaptchaCallback).onCaptchaVerified()
                Unit
            }
            23 -> {
                val params = arg as HashMap<*, *>
                (first as DeeplinkDispatcher).dispatch(second as Deeplink, params as HashMap<String, Any>)
                Unit
            }
            24 -> {
                (first as HandlerDispatcher).handler.removeCallbacks(second as Runnable)
                Unit
            }
            25 -> {
                val result = arg as PaymentResult
                val activity = second as VelbeBexActivity
                // The activity handles the result before the dialog is dismissed, the reverse of
                // the other dialog kinds here.
                activity.onPaymentResult(result)
                (first as LoadingDialog).dismiss()
                Unit
            }
            26 -> {
                val value = arg as EditValue
                val state = first as SnapshotValue
                // Writes and reports the value only when it differs from the current one, so a
                // repeated value causes neither a state write nor a callback.
                if (state.getValue() != value) {
                    state.setValue(value)
                    (second as (Any?) -> Any?).invoke(value)
                }
                Unit
            }
            27 -> {
                val scope = arg as LayoutScope
                val layerBlock = (second as BlockLayerNode).layerBlock
                // Kinds 27 and 28 differ only in which node type supplies the layer block; both
                // place the modifier from first within the given scope.
                LayoutScope.place(scope, first as LayoutModifier, layerBlock)
                Unit
            }
            28 -> {
                val scope = arg as LayoutScope
                val layerBlock = (second as ConfiguredLayerNode).layerBlock
                LayoutScope.place(scope, first as LayoutModifier, layerBlock)
                Unit
            }
            else -> {
                (first as LoadingDialog).dismiss()
                (second as ValidatePhoneActivity).finish()
                Unit
            }
        }
    }
}
