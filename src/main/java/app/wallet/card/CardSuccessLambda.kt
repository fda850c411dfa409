package app.wallet.card

import android.app.Activity
import android.content.DialogInterface
import android.widget.EditText
import app.payment.config.PaymentConfigProvider
import app.payment.flow.ConfirmCardCallback
import app.registry.ServiceLocator
import app.wallet.callbacks.CardErrorLambda
import io.ralbetia.padamvx.R
import io.ralbetia.padamvx.wallet.user_payment_method.add.CreditCardAddWalletActivity
import payment.PaymentCard

/**
 * The add-a-card screen's submit. Given the card form's number, expiry month and year and security
 * code, it saves the card (with the name entered) through a Stripe setup; once the setup is done it
 * closes the loading dialog and the screen, with RESULT_OK.
 */
class CardSuccessLambda(val activity: CreditCardAddWalletActivity, val loadingDialog: DialogInterface) :
    (String, String, String, String) -> Any?, (Any?) -> Any? {

    override fun invoke(number: String, expiryMonth: String, expiryYear: String, securityCode: String): Any? {
        val name = activity.findViewById<EditText>(R.id.et_name).text.toString().trim()
        val card = PaymentCard(number, expiryMonth + expiryYear, securityCode, name.ifEmpty { null })
        val onError = CardErrorLambda(loadingDialog, activity, 0)
        val stripe = PaymentConfigProvider.getPaymentManager().stripePayment
        if (stripe == null) {
            onError(activity.getString(R.string.error_generic), -1)
            return Unit
        }
        ServiceLocator.getConfigStore().createSetupIntent(ConfirmCardCallback(stripe, card, this, onError, 0), onError)
        return Unit
    }

    override fun invoke(setupIntentId: Any?): Any? {
        loadingDialog.dismiss()
        activity.setResult(Activity.RESULT_OK)
        activity.finish()
        return Unit
    }
}
