package app.payment.config

import app.payment.flow.PaymentManager
import app.territory.TerritoryManager

/**
 * Holds the app's one payment manager, which follows the current territory's payment settings.
 */
object PaymentConfigProvider {
    private val paymentManager = PaymentManager()

    init {
        TerritoryManager.register(paymentManager)
    }

    fun getPaymentManager() = paymentManager
}
