package app.payment.service

import app.logging.NetworkLogger
import app.payment.PaymentGateway
import org.json.JSONObject

/**
 * The answer to a PayPal order creation, logged to the gateway's network log. Kind 0 takes the
 * created order and gives [callback] its id and the URL where the payer approves it; kind 1 takes
 * the failure and gives [callback] its message and code.
 */
class PaypalOrderCallback(
    private val gateway: PaymentGateway,
    private val url: String,
    private val order: HashMap<String, Any>,
    private val callback: (Any?, Any?) -> Any?,
    private val kind: Int
) : (Any?) -> Any?, (Any?, Any?) -> Any? {

    override fun invoke(text: Any?): Any? {
        val json = JSONObject(text as String)
        if (gateway.networkLogger != null) NetworkLogger.logResponse("POST", url, JSONObject(order as Map<*, *>).toString(), json)
        val links = json.optJSONArray("links")
        var approveUrl = ""
        for (i in 0 until (links?.length() ?: 0)) {
            val link = links!!.getJSONObject(i)
            if (link.optString("rel") == "approve" || link.optString("rel") == "payer-action") approveUrl = link.getString("href")
        }
        return callback(json.getString("id"), approveUrl)
    }

    override fun invoke(message: Any?, code: Any?): Any? {
        if (gateway.networkLogger != null) NetworkLogger.logError("POST", url, JSONObject(order as Map<*, *>).toString(), message.toString())
        return callback(message, code)
    }
}
