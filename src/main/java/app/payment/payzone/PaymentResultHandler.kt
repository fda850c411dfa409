package app.payment.payzone

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import app.payment.flow.PaymentSession

/**
 * Hands the result of the provider's payment page back to the session that opened it (kind 0 from
 * a fragment, 1 from an activity).
 */
class PaymentResultHandler(private val session: PaymentSession, private val kind: Int) : ActivityResultCallback<ActivityResult> {
    override fun onActivityResult(result: ActivityResult) {
        session.handleResult(result.resultCode)
    }
}
