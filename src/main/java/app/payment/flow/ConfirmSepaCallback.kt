/*
 * Takes a client secret and confirms a SEPA debit with Stripe. Kind 0, which setupSepa uses,
 * confirms a setup intent built from the account and stores the setup callbacks on the owner. Any
 * other kind, which payWithSepa uses with kind 1, confirms a payment intent and stores the payment
 * callbacks. Stripe is then started with owner.context, so owner.initialize must have run
 * beforehand.
 */
package app.payment.flow

import com.stripe.android.model.ConfirmPaymentIntentParams
import com.stripe.android.model.ConfirmSetupIntentParams
import payment.SepaAccount

class ConfirmSepaCallback(private val owner: StripePayment, private val sepaParams: SepaAccount?, private val onSuccess: Callback, private val onError: BinaryAction, private val kind: Int) : Callback {
    override fun invoke(argument:Any?): Any {
        when (this.kind) {
            0 -> {
                val clientSecret = argument as String
                // buildSepaParams may rename the passed account in place when its name is blank.
                val params = owner.buildSepaParams(account = sepaParams as SepaAccount)
                val params2 = ConfirmSetupIntentParams.create(paymentMethodCreateParams = params, clientSecret = clientSecret)
                owner.setupSuccessCallback = onSuccess
                owner.setupErrorCallback = onError
                val stripeSetup = owner.createStripe()
                stripeSetup.confirmSetupIntent(owner.context, params2)
            }
            else -> {
                val clientSecret = argument as String
                // Inside run, buildSepaParams resolves to the owner's method. With an account, the
                // intent is confirmed with a new SEPA payment method; with a null account, it is
                // confirmed from the client secret alone.
                val params2 = owner.run {
                    val params = sepaParams?.let {
                        val params = buildSepaParams(account = it)
                        ConfirmPaymentIntentParams.createWithPaymentMethodCreateParams(paymentMethodCreateParams = params, clientSecret = clientSecret)
                    }
                    params ?: ConfirmPaymentIntentParams.create(clientSecret = clientSecret)
                }
                // These replace any earlier payment callbacks on the owner, so only the most
                // recent confirmation is delivered.
                owner.paymentSuccessCallback = onSuccess
                owner.paymentErrorCallback = onError
                val stripeSetup = owner.createStripe()
                stripeSetup.confirmPayment(owner.context, params2)
            }
        }
        return Unit
    }
}
