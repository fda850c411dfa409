package app.showcase

import app.payment.flow.StripePayment
import com.stripe.android.ApiResultCallback
import com.stripe.android.PaymentIntentResult
import com.stripe.android.model.StripeIntent
import io.ralbetia.padamvx.R
import showcase.ShowCase
import java.util.LinkedList
import payment.PaymentResult

/**
 * The queue of tutorial showcases waiting to be shown, told of each backend answer as it arrives.
 * Kind 25 is instead a Stripe payment's result callback for the StripePayment in target.
 */
class ShowCaseQueue(val kind: Int, val target: Any? = null) : ApiResultCallback<PaymentIntentResult> {
    val items: Any = LinkedList<Any>()

    /** How many backend answers have arrived. */
    var responses = 0

    fun onResponse() {
        responses++
    }

    /** The showcase on screen, until it is dismissed. */
    var current: ShowCase? = null

    /**
     * Shows the next waiting showcase, unless one is on screen; each dismissal shows the next.
     */
    fun advance() {
        if (current != null) return
        val next = (items as LinkedList<*>).poll() as? ShowCase ?: return
        current = next
        next.show {
            current = null
            advance()
        }
    }

    /**
     * A completed payment goes to the payment's success callback as a Stripe payment; one not
     * completed to its error callback, as a payment's errors go: no title, then the message. Both
     * callbacks are then cleared.
     */
    override fun onSuccess(result: PaymentIntentResult) {
        val payment = target as StripePayment
        if (result.intent.status == StripeIntent.Status.Succeeded) {
            payment.paymentSuccessCallback?.invoke(PaymentResult(2).apply { referenceCode = result.intent.id })
        } else {
            payment.paymentErrorCallback?.invoke(null, payment.context.getString(R.string.payment_not_validated))
        }
        payment.paymentSuccessCallback = null
        payment.paymentErrorCallback = null
    }

    override fun onError(e: Exception) {
        val payment = target as StripePayment
        payment.paymentErrorCallback?.invoke(null, e.message ?: payment.context.getString(R.string.payment_not_validated))
        payment.paymentSuccessCallback = null
        payment.paymentErrorCallback = null
    }
}
