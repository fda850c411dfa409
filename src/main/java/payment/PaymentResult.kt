package payment

/**
 * A payment made through a provider, sent with the booking or purchase: kind 0 PayPal, 1 Payzone,
 * 2 Stripe, with the provider's reference (order id, customer token or payment intent id).
 */
class PaymentResult(val kind: Int) : PaymentParams(hashMapOf("category" to CATEGORIES[kind])) {
    var referenceCode: String = ""
        set(value) {
            field = value
            params["reference"] = value
        }

    companion object {
        private val CATEGORIES = arrayOf("PAYPAL", "PAYZONE", "STRIPE")
    }
}
