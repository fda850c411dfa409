package app.popup

import app.payment.flow.StripePayment
import com.stripe.android.ApiResultCallback
import com.stripe.android.SetupIntentResult
import com.stripe.android.model.StripeIntent
import io.ralbetia.padamvx.R

/**
 * Shows the in-app popups that come with the user's profile. Built with a StripePayment as target,
 * it is that payment's setup result callback.
 */
class PopupManager(val target: Any? = null) : ApiResultCallback<SetupIntentResult> {
    /**
     * A completed setup gives the setup intent's id to the setup success callback; one not
     * completed goes to the setup error callback. Both callbacks are then cleared.
     */
    override fun onSuccess(result: SetupIntentResult) {
        val payment = target as StripePayment
        if (result.intent.status == StripeIntent.Status.Succeeded) {
            payment.setupSuccessCallback?.invoke(result.intent.id)
        } else {
            payment.setupErrorCallback?.invoke(payment.context.getString(R.string.payment_not_validated), -1)
        }
        payment.setupSuccessCallback = null
        payment.setupErrorCallback = null
    }

    override fun onError(e: Exception) {
        val payment = target as StripePayment
        payment.setupErrorCallback?.invoke(e.message ?: payment.context.getString(R.string.payment_not_validated), -1)
        payment.setupSuccessCallback = null
        payment.setupErrorCallback = null
    }
}
