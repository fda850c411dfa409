/*
 * Handles the two outcomes of creating an order for a PaymentSession. Kind 0 receives an order id
 * and a URL, then opens the web view activity through the session's result launcher, whose result
 * later reaches the handler registered at attach time. Any other kind reports the error message
 * and closes the session's pending callbacks.
 */
package app.payment.flow

import io.ralbetia.padamvx.map.assistancemap.HelpWebviewActivity

class PaymentCallback(private val owner: PaymentSession, private val kind: Int) : BinaryAction {
    override fun invoke(arg1:Any?,arg2:Any?): Any {
        when (this.kind) {
            0 -> {
                val orderId = arg1 as String
                val url = arg2 as String
                owner.title = orderId
                val context = owner.activity ?: owner.fragment?.activity
                // The intent is launched only when the session has an activity or a fragment
                // attached to one, and only if a launcher exists. Otherwise nothing is shown and
                // the session keeps its callbacks.
                context?.let { ctx ->
                    val intent = HelpWebviewActivity.webView(ctx, url, owner.referenceCode, "www.mobility.example", null)
                    owner.resultLauncher?.launch(intent)
                }
            }
            else -> {
                val errorMessage = arg1 as String
                (arg2 as Number).toInt()
                owner.onError?.invoke(null, errorMessage)
                // Clearing both callbacks after reporting the error stops a later activity result
                // from firing either of them for this attempt.
                owner.onSuccess = null
                owner.onError = null
            }
        }
        return Unit
    }
}
