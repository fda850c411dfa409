/*
 * Takes the client secret produced by an intent-creation call and confirms it with Stripe for a
 * card. With kind 0 it confirms a setup intent built from the card, storing the callbacks on the
 * owner first so the owner's result handling can reach them. Any other kind passes the secret to
 * owner.confirmPayment.
 */
package app.payment.flow

import com.stripe.android.model.ConfirmSetupIntentParams
import payment.PaymentCard

class ConfirmCardCallback(private val owner: StripePayment, private val cardParams: PaymentCard?, private val onSuccess: Callback, private val onError: BinaryAction, private val kind: Int) : Callback {
    override fun invoke(argument:Any?): Any {
        when (this.kind) {
            0 -> {
                val clientSecret = argument as String
                // This cast throws when cardParams is null, so the setup branch needs a card,
                // while the payment branch also works with none.
                val params = StripePayment.buildCardParams(paymentCard = cardParams as PaymentCard)
                val params2 = ConfirmSetupIntentParams.create(paymentMethodCreateParams = params, clientSecret = clientSecret)
                // These assignments replace whatever setup callbacks the owner held, so only the
                // latest setup confirmation is reported.
                owner.setupSuccessCallback = onSuccess
                owner.setupErrorCallback = onError
                val stripeSetup = owner.createStripe()
                stripeSetup.confirmSetupIntent(owner.context, params2)
            }
            else -> {
                val clientSecret = argument as String
                owner.confirmPayment(paymentIntentClientSecret = clientSecret,
                    cardParams = cardParams, onSuccess = onSuccess, onError = onError)
            }
        }
        return Unit
    }
}
