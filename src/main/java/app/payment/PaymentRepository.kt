package app.payment

import app.api.CodedErrorForwarder
import app.api.ErrorCallback
import app.callback.ResponseHandler
import app.core3.CompositeDoubleSubscriber
import app.registry.ServiceLocator
import org.json.JSONObject

/**
 * The user's credit balance: loaded from the backend, kept, and passed on to the subscriber that
 * shows it.
 */
class PaymentRepository {
    var balance = 0.0
    var subscriber: CompositeDoubleSubscriber? = null

    /**
     * Loads the balance of the payment configuration [identifier]; on success the subscriber and
     * [success] get the new balance.
     */
    fun load(identifier: String, success: (Any?) -> Unit, failure: (String, Int) -> Unit) {
        val params = hashMapOf<String, Any>("identifier" to identifier)
        val onBalance: (Any?) -> Any? = { value ->
            balance = value as Double
            subscriber?.onValue(balance)
            success(balance)
        }
        ServiceLocator.api.sendRequest(1, "get-credit-balance", params, null, true,
            ResponseHandler(onBalance, 17), CodedErrorForwarder(failure, 0))
    }

    /**
     * Asks the backend for a Stripe payment intent of [amount] (in hundredths) for a method of
     * [methodType] (1 card, 2 SEPA debit): a saved one when [methodId] is given, otherwise a new
     * one, kept when [save] is true. [success] gets the intent's client secret.
     */
    fun createPaymentIntent(amount: Int, save: Boolean?, methodType: Int, methodId: Int?, success: (Any?) -> Any?,
                            failure: (Any?, Any?, Any?) -> Any?) {
        val body = hashMapOf<String, Any>("amount" to amount, "payment_method_type" to methodTypeName(methodType))
        save?.let { body["save_payment_method"] = it }
        methodId?.let { body["payment_method_id"] = it }
        ServiceLocator.api.sendRequest(2, "payment/stripe/user/payment-intent", null, body, true,
            { json -> success((json as JSONObject).getString("client_secret")) }, failure)
    }

    /**
     * Asks the backend for a Stripe setup intent, to save a new method; [onSuccess] gets its client
     * secret, [onError] the message and code.
     */
    fun createSetupIntent(onSuccess: (Any?) -> Any?, onError: (Any?, Any?) -> Any?) {
        ServiceLocator.api.sendRequest(2, "payment/stripe/user/setup-intent", null, HashMap<String, Any>(), true,
            { json -> onSuccess((json as JSONObject).getString("client_secret")) }, ErrorCallback(onError, 0))
    }

    private fun methodTypeName(methodType: Int) = if (methodType == 2) "sepa_debit" else "card"
}
