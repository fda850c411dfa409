// Stand-in for the Stripe Android SDK's Stripe client (payment service, not rebuilt). No provider is
// reached: like every billing stand-in it answers unpaid, so a confirmation comes back not completed
// and the app's own path for that runs. Only a test may set completesPayments.
package com.stripe.android

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import androidx.activity.ComponentActivity
import com.stripe.android.model.ConfirmPaymentIntentParams
import com.stripe.android.model.ConfirmSetupIntentParams
import com.stripe.android.model.PaymentIntent
import com.stripe.android.model.SetupIntent
import com.stripe.android.model.StripeIntent

/**
 * Confirms payment and setup intents. As with Stripe's own confirmation screen, the outcome comes
 * back to the activity's onActivityResult, which hands it to onPaymentResult or onSetupResult.
 */
class Stripe(val context: Context, val publishableKey: String, val stripeAccountId: String? = null) {

    fun confirmPayment(activity: ComponentActivity, confirmPaymentIntentParams: ConfirmPaymentIntentParams) {
        deliver(activity, PAYMENT_REQUEST_CODE, confirmPaymentIntentParams.clientSecret)
    }

    fun confirmSetupIntent(activity: ComponentActivity, confirmSetupIntentParams: ConfirmSetupIntentParams) {
        deliver(activity, SETUP_REQUEST_CODE, confirmSetupIntentParams.clientSecret)
    }

    /**
     * True when the result was a payment confirmation's; the callback then gets the intent.
     */
    fun onPaymentResult(requestCode: Int, data: Intent?, callback: ApiResultCallback<PaymentIntentResult>): Boolean {
        if (requestCode != PAYMENT_REQUEST_CODE || data == null) return false
        val secret = data.getStringExtra(EXTRA_CLIENT_SECRET) ?: return false
        callback.onSuccess(PaymentIntentResult(PaymentIntent(secret, statusOf(data))))
        return true
    }

    fun onSetupResult(requestCode: Int, data: Intent?, callback: ApiResultCallback<SetupIntentResult>): Boolean {
        if (requestCode != SETUP_REQUEST_CODE || data == null) return false
        val secret = data.getStringExtra(EXTRA_CLIENT_SECRET) ?: return false
        callback.onSuccess(SetupIntentResult(SetupIntent(secret, statusOf(data))))
        return true
    }

    private fun statusOf(data: Intent) =
        if (data.getBooleanExtra(EXTRA_COMPLETED, false)) StripeIntent.Status.Succeeded
        else StripeIntent.Status.RequiresPaymentMethod

    private fun deliver(activity: ComponentActivity, requestCode: Int, clientSecret: String) {
        val data = Intent()
            .putExtra(EXTRA_CLIENT_SECRET, clientSecret)
            .putExtra(EXTRA_COMPLETED, completesPayments)
        // The result arrives later, on the main thread, as the confirmation screen's would.
        Handler(Looper.getMainLooper()).post {
            val onResult = Activity::class.java.getDeclaredMethod(
                "onActivityResult", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Intent::class.java
            )
            onResult.isAccessible = true
            onResult.invoke(activity, requestCode, Activity.RESULT_OK, data)
        }
    }

    companion object {
        const val PAYMENT_REQUEST_CODE = 50000
        const val SETUP_REQUEST_CODE = 50001
        private const val EXTRA_CLIENT_SECRET = "stripe-client-secret"
        private const val EXTRA_COMPLETED = "stripe-completed"

        /**
         * Off: every confirmation comes back not completed. Only tests turn it on.
         */
        @JvmStatic
        var completesPayments = false
    }
}
