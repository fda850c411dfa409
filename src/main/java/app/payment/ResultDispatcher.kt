/*
 * Routes callbacks from Android activity results, Stripe payment views, a country-code picker and
 * Sentry scopes to a single object, casting target to whatever type each path expects. The integer
 * kind picks the branch in onActivityResult, run, get and onTextChanged. The other overrides
 * ignore kind and use target directly. If a kind is paired with a target of another type, the cast
 * throws ClassCastException. The payment branch turns an activity result into a success or failure
 * callback on a PaymentSession, then detaches both callbacks.
 */
package app.payment

import android.content.Context
import android.view.View
import android.widget.ImageView
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import app.payment.flow.PaymentSession
import app.formular.FormularDelegate
import compat.DrawableUtils
import app.dispatch.PhoneNumberView
import app.inject.InstanceProvider
import payment.PaymentResult
import app.support.ResultSupplier
import app.ui.input.PhoneNumberFieldController
import app.util2.AppUtils
import com.hbb20.CountryCodePicker
import com.hbb20.CountryCodePicker.OnCountryChangeListener
import com.hbb20.CountryCodePicker.PhoneNumberValidityChangeListener
import com.stripe.android.CustomerSession
import com.stripe.android.PaymentConfiguration
import com.stripe.android.googlepaylauncher.GooglePayLauncherResult
import com.stripe.android.googlepaylauncher.StripeGooglePayViewModel
import com.stripe.android.payments.PaymentFlowResult
import com.stripe.android.payments.StripeBrowserLauncherActivity
import com.stripe.android.payments.core.authentication.threeds2.Stripe3ds2TransactionActivity
import com.stripe.android.paymentsheet.PaymentSheetActivity
import com.stripe.android.paymentsheet.PaymentSheetViewModel
import com.stripe.android.paymentsheet.analytics.DefaultEventReporter
import com.stripe.android.paymentsheet.paymentdatacollection.CardDataCollectionFragment
import com.stripe.android.stripe3ds2.views.ChallengeZoneWebView
import com.stripe.android.stripe3ds2.views.ThreeDS2WebViewClient
import com.stripe.android.view.AddPaymentMethodActivityStarter
import com.stripe.android.view.CardInputWidget
import com.stripe.android.view.CardMultilineWidget
import com.stripe.android.view.CardNumberEditText
import com.stripe.android.view.CardValidCallback
import com.stripe.android.view.PaymentMethodsActivity
import com.stripe.android.view.StripeEditText
import io.sentry.android.core.internal.gestures.f_2
import io.sentry.IScope as w0_2
import io.sentry.ScopeCallback as x0_2
import java.util.concurrent.atomic.AtomicReference

// Shared callback holder; kind selects which captured callback runs.
class ResultDispatcher(@JvmField val kind: Int, @JvmField val target: Any?) :
    ActivityResultCallback<Any?>,
    PhoneNumberValidityChangeListener,
    OnCountryChangeListener,
    ResultSupplier,
    InstanceProvider,
    CardValidCallback,
    ThreeDS2WebViewClient.OnHtmlSubmitListener,
    StripeEditText.AfterTextChangedListener,
    x0_2 {

    /**
     * Kind 2 handles a payment screen result itself. Kinds 8 to 11, and any other value, cast the
     * result to the type their Stripe delegate takes and hand it over.
     */
    override fun onActivityResult(o: Any?) {
        when (kind) {
            2 -> {
                val result = o as ActivityResult
                val mgr = target as PaymentSession
                val resultCode = result.resultCode
                // -1 is Activity.RESULT_OK and 0 is RESULT_CANCELED. Any other code passes both
                // tests without reporting anything, though the callbacks are still cleared below.
                if (resultCode != -1) {
                    if (resultCode == 0) {
                        val onFailure = mgr.onError
                        if (onFailure != null) {
                            val context = mgr.activity
                            val message: String
                            // The failure text comes from one string resource, taken from the
                            // activity if present, else from the fragment. With neither, onFailure
                            // receives (null, "").
                            if (context != null) {
                                message = context.getString(2131886265)
                            } else {
                                val fragment = mgr.fragment
                                message = if (fragment != null) fragment.getString(2131886265) else ""
                            }
                            onFailure.invoke(null, message)
                        }
                    }
                } else {
                    // The session's title becomes the reference code; a null title is stored as an
                    // empty string.
                    val orderId = mgr.title
                    val orderResult = PaymentResult(0)
                    orderResult.referenceCode = orderId.orEmpty()
                    HashMap<String, Any>()
                    mgr.onSuccess?.invoke(orderResult)
                }
                // Both callbacks are dropped after any result, so a later result cannot invoke
                // them again unless new ones are set.
                mgr.onSuccess = null
                mgr.onError = null
            }
            8 -> StripeBrowserLauncherActivity.f0(
                target as StripeBrowserLauncherActivity,
                o as ActivityResult
            )
            9 -> Stripe3ds2TransactionActivity.g0(
                target as Stripe3ds2TransactionActivity,
                o as PaymentFlowResult.Unvalidated
            )
            10 -> PaymentSheetActivity.p0(target as PaymentSheetActivity, o as GooglePayLauncherResult)
            11 -> (target as PaymentSheetViewModel).onPaymentFlowResult(o as PaymentFlowResult.Unvalidated)
            else -> (target as PaymentMethodsActivity).`onAddPaymentMethodResult$payments_core_release`(
                o as AddPaymentMethodActivityStarter.Result
            )
        }
    }

    /**
     * Passes the picker's code with a plus sign, then its country name, to the contact view as a
     * field change.
     */
    override fun onCountrySelected() {
        with(target as PhoneNumberView) {
            val view = view as View
            val picker = view.findViewById<CountryCodePicker>(2131297336)
            val countryCode = picker.selectedCountryCodeWithPlus
            val country = view.findViewById<CountryCodePicker>(2131297336).selectedCountryName
            (contactView as FormularDelegate).onFieldChanged(countryCode, country)
        }
    }

    override fun run(scope: w0_2) {
        when (kind) {
            // Copies the scope's user into the AtomicReference so the caller can read it after the
            // callback returns.
            20 -> {
                val user = scope.user
                (target as AtomicReference<Any?>).set(user)
            }
            else -> {
                val listener = target as f_2
                // Locking the scope makes the check and the clear a single step against other code
                // that locks the same scope, such as the binding in TelemetryDispatcher.run. The
                // identity test (===) clears only the exact transaction the target holds, so one
                // bound by another caller stays.
                synchronized(scope) {
                    if (scope.transaction === listener.e) {
                        scope.clearTransaction()
                    }
                }
            }
        }
    }

    /**
     * Kinds 6, 7 and 12 build their value from a PaymentConfiguration, a view-model factory and a
     * Context. Any other kind treats target as a Function0.
     */
    override fun get(): Any? = when (kind) {
        6 -> CustomerSession.Companion.a(target as PaymentConfiguration)
        7 -> StripeGooglePayViewModel.Factory.a(target as StripeGooglePayViewModel.Factory)
        12 -> DefaultEventReporter.a(target as Context)
        else -> CardNumberEditText.c(
            target as Function0<*>,
        )
    }

    override fun onValidityChanged(isValid: Boolean) {
        val controller = target as PhoneNumberFieldController
        val view = controller.view
        // A valid number sets the drawable on the image view and shows it, so the drawable is
        // reapplied on every valid report. An invalid number only hides the view and leaves its
        // image unchanged.
        if (isValid) {
            view.findViewById<ImageView>(2131297131)
                .setImageDrawable(DrawableUtils.getDrawable(controller.context, 2131165813))
            val imageView = view.findViewById<ImageView>(2131297131)
            AppUtils.show(imageView)
        } else {
            val imageView = view.findViewById<ImageView>(2131297131)
            AppUtils.hide(imageView)
        }
    }

    override fun onHtmlSubmit(s: String) = ChallengeZoneWebView.a(
        target as ChallengeZoneWebView,
        s
    )

    override fun onInputChanged(isValid: Boolean, invalidFields: Set<CardValidCallback.Fields>) =
        CardDataCollectionFragment.a0(
            target as CardDataCollectionFragment,
            isValid,
            invalidFields
        )

    /**
     * Kind 15 forwards the text to a CardInputWidget; every other kind sends it to a
     * CardMultilineWidget.
     */
    override fun onTextChanged(s: String) = when (kind) {
        15 -> CardInputWidget.d(
            target as CardInputWidget,
            s
        )

        else -> CardMultilineWidget.e(
            target as CardMultilineWidget,
            s
        )
    }

}
