/*
 * Runs one payment attempt against one of two back ends, chosen by paymentType. startPayment
 * stores a single success and error pair and then sends the request. The response then leads
 * either to a web page opened through resultLauncher, whose result comes back to handleResult, or
 * to an error report. Either outcome clears the pair. attachActivity or attachFragment must run
 * first, so that a launcher and a context for messages exist.
 */
package app.payment.flow

import android.app.Activity
import android.content.Intent
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.fragment.app.Fragment
import androidx.activity.result.contract.ActivityResultContracts
import app.api.HttpConstants
import app.api.ResultCallback
import app.compose.support.AppUtils
import app.network.request
import app.payment.ResultDispatcher
import app.payment.payzone.PaymentResultHandler
import app.payment.payzone.PayzoneCallback
import app.payment.service.PaypalOrderCallback
import app.registry.ServiceLocator
import app.territory.TerritoryManager
import io.ralbetia.padamvx.R
import okhttp3.Request
import org.json.JSONArray
import payment.PaymentCategory
import payment.PaymentResult

class PaymentSession(val paymentType: Int) {

    /**
     * There is only one pending pair, so a new startPayment replaces the callbacks of any attempt
     * still in progress.
     */
    var onSuccess: ((PaymentCategory) -> Unit)? = null
    var onError:BinaryAction? = null
    var title: String? = null
    var fragment:Fragment? = null
    var activity: ComponentActivity? = null
    var referenceCode: String? = null
    /**
     * This is registered in attachActivity or attachFragment and launched from PaymentCallback to
     * open the payment page.
     */
    var resultLauncher: ActivityResultLauncher<Intent>? = null

    /**
     * Fragment variant: the title comes from the host activity, and results go to
     * PaymentResultHandler with kind 0.
     */
    fun attachFragment(context: Fragment) {

        fragment = context
        title = context.activity?.title.toString()
        resultLauncher = fragment?.registerForActivityResult(ActivityResultContracts.StartActivityForResult(), PaymentResultHandler(this, 0))
    }

    /**
     * Type 0 stores the activity title as referenceCode, which the web view receives and
     * handleResult needs for success. Other types store it as title and route results to
     * PaymentResultHandler with kind 1.
     */
    fun attachActivity(context: ComponentActivity) {
        when(paymentType) {
            0 -> {
                this.activity = context
                referenceCode = context.title.toString()
                resultLauncher = this.activity?.registerForActivityResult(
                    ActivityResultContracts.StartActivityForResult(),
                    ResultDispatcher(2, this) as ActivityResultCallback<ActivityResult>
                )
            }
            else -> {
                this.activity = context
                title = context.title.toString()
                resultLauncher = this.activity?.registerForActivityResult(ActivityResultContracts.StartActivityForResult(), PaymentResultHandler(this, 1))
            }
        }
    }

    /**
     * Success needs both RESULT_OK and a referenceCode. When they are present, a PaymentResult
     * carrying that code goes to onSuccess. Any other case reports the localized
     * payment_not_validated message, or an empty message when neither activity nor fragment is
     * set. Both branches clear the callbacks, so each attempt is reported at most once through
     * this method.
     */
    fun handleResult(resultCode: Int) {

        if (resultCode == Activity.RESULT_OK && referenceCode != null) {
            val result = PaymentResult(1).apply {
                referenceCode = this@PaymentSession.referenceCode!!
            }

            onSuccess?.invoke(result)
            onSuccess = null
            onError = null
            return
        }
        onError?.let { error ->
            val message = activity?.getString(R.string.payment_not_validated) ?: fragment?.getString(R.string.payment_not_validated) ?: ""
            error.invoke(null, message)
        }
        onSuccess = null
        onError = null
    }

    /**
     * The callbacks are stored before the request is sent, so they are already in place when the
     * asynchronous response arrives.
     */
    fun startPayment(value: Int, success: (PaymentCategory) -> Unit, failure: BinaryAction) {

        when (paymentType) {
            0 -> {
                onError = failure
                onSuccess = success

                val payPalServices = ServiceLocator.getPaymentGateway()
                // value is in hundredths, and division by 100f gives the decimal amount in the
                // order body, for example 1250 becomes 12.5.
                val paymentValue = value / 100f
                val onOrderCreated = PaymentCallback(this, 0)
                val onOrderFailed = PaymentCallback(this, 1)

                // PayPal order body: a single purchase unit captured right away
                val order = HashMap<String, Any>()
                val amount = HashMap<String, Any>()
                val purchaseUnit = HashMap<String, Any>()
                val purchaseUnits = JSONArray()
                val applicationContext = HashMap<String, Any>()
                amount["value"] = paymentValue
                amount["currency_code"] = TerritoryManager.getTerritoryId()
                purchaseUnit["amount"] = amount
                purchaseUnits.put(purchaseUnit)
                order["purchase_units"] = purchaseUnits
                order["intent"] = "CAPTURE"
                applicationContext["return_url"] = "https://www.mobility.example"
                order["application_context"] = applicationContext

                // The base URL and the bearer token both come from the current territory's paypal
                // settings, so they follow whichever territory is active when the call is made.
                val url = "${TerritoryManager.current.payment.paypal.apiUrl}/v2/checkout/orders"
                val request = Request.Builder()
                request.url(url)
                request.header("Authorization", "Bearer " + TerritoryManager.current.payment.paypal.token)
                request.header("Content-Type", "application/json")
                // The order map is sent as JSON. onOrderCreated expects an order id and a URL, and
                // onOrderFailed expects a message and a number.
                AppUtils.sendHttpRequestFast(
                    HttpConstants.JSON,
                    request,
                    order,
                    PaypalOrderCallback(payPalServices, url, order, onOrderCreated, 0),
                    PaypalOrderCallback(payPalServices, url, order, onOrderFailed, 1)
                )
            }
            else -> {
                onError = failure
                onSuccess = success

                val onPaymentCreated = PayzoneCallback(this, 0)
                val onPaymentFailed = PayzoneCallback(this, 1)
                val body = HashMap<String, Any>()
                // Unlike type 0, this path sends the amount unchanged in hundredths.
                body["amount"] = value
                ServiceLocator.api.request(
                    2,
                    "payment/PAYZONE/initialize",
                    body,
                    ResultCallback(onPaymentCreated, 13),
                    onPaymentFailed
                )
            }
        }

    }
}
