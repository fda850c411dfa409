package app.payment.payzone

import app.payment.flow.PaymentSession
import io.ralbetia.padamvx.map.assistancemap.HelpWebviewActivity
import org.json.JSONObject

/**
 * The backend's answer to a Payzone initialization. Kind 0 keeps the customer token as the
 * payment's reference and opens the payment page at the answer's url; kind 1 gives the failure's
 * message to the session's error callback and clears its callbacks.
 */
class PayzoneCallback(private val session: PaymentSession, private val kind: Int) : (Any?) -> Any?, (Any?, Any?, Any?) -> Any? {
    override fun invoke(data: Any?): Any? {
        val json = data as JSONObject
        session.referenceCode = json.getString("customerToken")
        val context = session.activity ?: session.fragment?.activity
        context?.let { ctx ->
            val intent = HelpWebviewActivity.webView(ctx, json.getString("url"), session.title, "www.mobility.example", null)
            session.resultLauncher?.launch(intent)
        }
        return Unit
    }

    override fun invoke(message: Any?, code: Any?, body: Any?): Any? {
        session.onError?.invoke(null, message)
        session.onSuccess = null
        session.onError = null
        return Unit
    }
}
