package app.payment.adapter

/**
 * Told when the user picks a payment mode.
 */
interface PaymentModeListener {
    fun onPaymentModeSelected(mode: PaymentMethodView)
}
