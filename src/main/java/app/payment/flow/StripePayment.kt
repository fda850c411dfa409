/*
 * Wraps Stripe for card and SEPA payments. Intents are created through the config store, then
 * confirmed with Stripe, and the results come back through handleActivityResult. The confirm steps
 * store their callbacks in the four callback fields, so that the result handlers passed in
 * handleActivityResult can be given this object. publishableKey must be set and initialize called
 * before any step that calls createStripe.
 */
package app.payment.flow

import android.content.Intent
import android.os.Parcel
import android.os.Parcelable
import androidx.activity.ComponentActivity
import app.api.ErrorCallback
import app.api.ResponseHandler
import app.layout.ActionLambda
import app.network.request
import app.popup.PopupManager
import app.registry.ServiceLocator
import app.showcase.ShowCaseQueue
import app.util2.AppUtils
import com.stripe.android.PaymentConfiguration
import com.stripe.android.Stripe
import com.stripe.android.model.ConfirmPaymentIntentParams
import com.stripe.android.model.PaymentMethod
import com.stripe.android.model.PaymentMethodCreateParams
import io.ralbetia.padamvx.R
import payment.PaymentCard
import payment.SepaAccount

class StripePayment(): Parcelable {

    /**
     * This is lateinit and set only by initialize, so any Stripe call made before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var context: ComponentActivity
    lateinit var publishableKey: String
    var stripeAccountId: String? = null
    /**
     * Each field holds only the latest callback and is overwritten by the next confirmation of the
     * same kind.
     */
    var setupSuccessCallback: Callback? = null
    var setupErrorCallback: BinaryAction? = null
    var paymentSuccessCallback: Callback? = null
    var paymentErrorCallback: BinaryAction? = null

    fun initialize(context: ComponentActivity) {

        this.context = context

        if (publishableKey.isEmpty()) {
            PaymentConfiguration.init(context, "null")
        } else {
            PaymentConfiguration.init(context, publishableKey)
        }

    }

    /**
     * Stripe's onPaymentResult and onSetupResult each act only on request codes from their own
     * flow. Passing every result to both lets one entry point serve both payment and setup
     * confirmations.
     */
    fun handleActivityResult(requestCode: Int, intent: Intent?) {

        createStripe().onPaymentResult(
            requestCode = requestCode,
            data = intent,
            callback = ShowCaseQueue(25, this)
        )

        createStripe().onSetupResult(
            requestCode = requestCode,
            data = intent,
            callback = PopupManager(this)
        )

    }

    /**
     * A new Stripe client is built on every call from the current context, key and account id, so
     * changes to those fields apply to the next call.
     */
    fun createStripe() = Stripe(context, publishableKey, stripeAccountId)

    /**
     * The intent is requested with no second argument. The created intent goes to ActionLambda
     * with code 10, which receives this object and both callbacks, and the failure goes to
     * ErrorCallback with code 12.
     */
    fun payWithMethod(
        value: Int,
        methodId: Int,
        paymentMethodType: Int,
        onSuccess: Callback,
        onError: BinaryAction
    ) {

        ServiceLocator.getConfigStore().createPaymentIntent(
            value,
            null,
            paymentMethodType,
            methodId,
            ActionLambda(this, onSuccess, onError, 10),
            ErrorCallback(onError, 12)
        )
    }

    /**
     * The returned setup intent's secret goes to ConfirmSepaCallback with kind 0, which confirms
     * the setup with this account. Errors from intent creation go straight to onError.
     */
    fun setupSepa(sepa: SepaAccount, onSuccess: Callback, onError: BinaryAction) {

        ServiceLocator.getConfigStore().createSetupIntent(
            onSuccess = ConfirmSepaCallback(
                owner = this,
                sepaParams = sepa,
                onSuccess = onSuccess,
                onError = onError,
                kind = 0
            ),
            onError = onError
        )
    }

    /**
     * With a card, a new payment method is attached to the confirmation; without one, only the
     * client secret is sent.
     */
    fun confirmPayment(paymentIntentClientSecret: String, cardParams: PaymentCard?, onSuccess: Callback, onError: BinaryAction) {

        val confirmParams: ConfirmPaymentIntentParams = cardParams?.let {
            ConfirmPaymentIntentParams.createWithPaymentMethodCreateParams(
                paymentMethodCreateParams = buildCardParams(paymentCard = it),
                clientSecret = paymentIntentClientSecret
            )
        } ?: ConfirmPaymentIntentParams.create(clientSecret = paymentIntentClientSecret)

        paymentSuccessCallback = onSuccess
        paymentErrorCallback = onError

        createStripe().confirmPayment(context, confirmParams)
    }
    /**
     * This requests an intent with false and payment method type 2. ConfirmSepaCallback with kind
     * 1 then confirms it with the account.
     */
    fun payWithSepa(value: Int, sepa: SepaAccount, success: Callback, failure: BinaryAction) {

        ServiceLocator.getConfigStore().createPaymentIntent(
            value,
            false,
            2,
            null,
            ConfirmSepaCallback(
                owner = this,
                sepaParams = sepa,
                onSuccess = success,
                onError = failure,
                kind = 1
            ),
            ErrorCallback(failure, 11)
        )
    }

    /**
     * The id is embedded in the request path and no body is sent. Both handlers share code 9.
     */
    fun deletePaymentMethod(paymentMethodId: Int, onSuccess: Callback, onError: BinaryAction) {
        val errorHandler = ErrorCallback(onError, 9)
        ServiceLocator.api.request(
            5,
            "payment/stripe/user/payment-method/$paymentMethodId",
            null,
            ResponseHandler(onSuccess, 9),
            errorHandler
        )
    }

    /**
     * The id travels in the body under payment_method_id.
     */
    fun setDefaultPaymentMethod(paymentMethodId: Int, onSuccess: Callback, onError: BinaryAction) {
        val errorHandler = ErrorCallback(onError, 13)
        val body = HashMap<String, Any>()
        body["payment_method_id"] = paymentMethodId
        ServiceLocator.api.request(
            2,
            "payment/stripe/user/set-default-payment-method",
            body,
            ResponseHandler(onSuccess, 11),
            errorHandler
        )
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Nothing is written, so an instance read back from a parcel is a fresh one with no key,
     * context or callbacks set.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
    }

    companion object CREATOR : Parcelable.Creator<StripePayment> {
        override fun createFromParcel(parcel: Parcel): StripePayment {
            return StripePayment()
        }

        override fun newArray(size: Int): Array<StripePayment?> {
            return arrayOfNulls(size)
        }

        /**
         * Builds card creation parameters, with the billing email taken from the current profile
         * if there is one.
         */
        fun buildCardParams(paymentCard: PaymentCard): PaymentMethodCreateParams {

            val billingDetails = PaymentMethod.BillingDetails.Builder()
                .setEmail(ServiceLocator.profileHolder?.email)
                .build()
            val cardParams: PaymentMethodCreateParams.Card.Builder = PaymentMethodCreateParams.Card.Builder()
            cardParams.setNumber(paymentCard.number)

            // Expiry is either "MM/YY" or an unseparated digit string
            val expMonth = if (paymentCard.expiration.contains("/"))
                paymentCard.expiration.split("/")[0].toInt() else AppUtils.splitIntoPairs(paymentCard.expiration)[0].toInt()
            val expYear = if (paymentCard.expiration.contains("/"))
                paymentCard.expiration.split("/")[1].toInt() else AppUtils.splitIntoPairs(paymentCard.expiration)[1].toInt()
            // For example "12/27" gives month 12 and year 27. The year is passed on as parsed, and
            // a part that is not a number makes toInt throw.
            cardParams.setExpiryMonth(expMonth)
            cardParams.setExpiryYear(expYear)
            cardParams.setCvc(paymentCard.securityCode)
            val card: PaymentMethodCreateParams.Card = cardParams.build()

            // card_name metadata is added only when the card has a name.
            return paymentCard.name?.let {
                PaymentMethodCreateParams.create(
                    card = card,
                    billingDetails = billingDetails,
                    metadata = mapOf("card_name" to it)
                )
            } ?: PaymentMethodCreateParams.create(card = card, billingDetails = billingDetails)
        }
    }
    /**
     * Builds SEPA debit parameters, using the profile's first and last name as the billing name.
     */
    fun buildSepaParams(account: SepaAccount): PaymentMethodCreateParams {

        val billingDetails = PaymentMethod.BillingDetails.Builder()
            .setEmail(ServiceLocator.profileHolder?.email)
            .setName("${ServiceLocator.profileHolder?.firstName} ${ServiceLocator.profileHolder?.lastName}")
            .build()
        val cardParams = PaymentMethodCreateParams.SepaDebit(iban = account.ibanNumber)

        // A blank account name is replaced on the passed account object itself, so the caller sees
        // the LABEL_IBAN text afterwards.
        if (account.accountName.isBlank()) {
            account.accountName = context.getString(R.string.LABEL_IBAN)
        }

        return PaymentMethodCreateParams.create(
            sepaDebit = cardParams, billingDetails = billingDetails, metadata = mapOf("card_name" to account.accountName))
    }
}
