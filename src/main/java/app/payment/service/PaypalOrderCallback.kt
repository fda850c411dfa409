package app.payment.service

import android.os.Handler
import android.os.Looper
import app.logging.NetworkLogger
import app.payment.PaymentGateway
import okhttp3.Response
import org.json.JSONObject

/**
 * The answer to a PayPal order creation (AppUtils.sendHttpRequestFast's callbacks), logged to the
 * gateway's network log; [callback] runs on the main thread. Kind 0 takes the answer: a created
 * order gives [callback] its id and the URL where the payer approves it (a refusal is only logged).
 * Kind 1 takes the failure and gives [callback] its message and -1.
 */
class PaypalOrderCallback(
    private val gateway: PaymentGateway,
    private val url: String,
    private val order: HashMap<String, Any>,
    private val callback: (Any?, Any?) -> Any?,
    private val kind: Int
) : (Any?, Any?) -> Any? {

    private val main = Handler(Looper.getMainLooper())

    override fun invoke(call: Any?, answer: Any?): Any? {
        if (kind == 0) {
            val response = answer as Response
            val text = response.use { it.body?.string() ?: "" }
            if (!response.isSuccessful) return log(response.message.ifEmpty { text })
            val json = JSONObject(text)
            if (gateway.networkLogger != null) NetworkLogger.logResponse("POST", url, JSONObject(order as Map<*, *>).toString(), json)
            val links = json.optJSONArray("links")
            var approveUrl = ""
            for (i in 0 until (links?.length() ?: 0)) {
                val link = links!!.getJSONObject(i)
                if (link.optString("rel") == "approve" || link.optString("rel") == "payer-action") approveUrl = link.getString("href")
            }
            return main.post { callback(json.getString("id"), approveUrl) }
        }
        log(answer.toString())
        return main.post { callback(answer.toString(), -1) }
    }

    private fun log(message: String) {
        if (gateway.networkLogger != null) NetworkLogger.logError("POST", url, JSONObject(order as Map<*, *>).toString(), message)
    }
}
