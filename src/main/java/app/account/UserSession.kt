package app.account

import app.api.ApiClient
import app.api.ErrorCallback
import app.model.PaymentMethod2
import app.model.PaymentMethods
import app.payment.flow.StripePayment
import app.registry.ServiceLocator
import java.lang.ref.WeakReference
import org.json.JSONObject

/**
 * The signed-in user's payment side, reached through the API client.
 */
class UserSession(var apiRef: WeakReference<ApiClient>) {

    /**
     * Loads the user's saved Stripe payment methods; [success] gets them as PaymentMethods. Without
     * Stripe there are none, and [success] gets an empty list at once. [failure] gets the message
     * and code.
     */
    fun fetchPaymentMethods(stripe: StripePayment?, success: (Any?) -> Any?, failure: (Any?, Any?) -> Any?) {
        if (stripe == null) {
            success(PaymentMethods().apply { amount = ServiceLocator.getConfigStore().balance })
            return
        }
        val api = apiRef.get() ?: return
        api.sendRequest(1, "payment/stripe/user/payment-methods", null, null, true, { json ->
            val array = (json as JSONObject).getJSONArray("payment_methods")
            val methods = PaymentMethods()
            methods.items = (0 until array.length()).map { PaymentMethod2(array.getJSONObject(it)) }
            // The credit balance, which the credits option shows, is the one last loaded.
            methods.amount = ServiceLocator.getConfigStore().balance
            success(methods)
        }, ErrorCallback(failure, 0))
    }
}
