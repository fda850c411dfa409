package payment

/**
 * How a booking or a purchase is paid, sent to the backend as the request's "payment" object: the
 * payment category and, for a provider, its details.
 */
open class PaymentParams(val params: HashMap<String, Any>) {
    companion object {
        @JvmField
        val FREE = PaymentParams(hashMapOf("category" to "FREE"))

        @JvmField
        val CREDITS = PaymentParams(hashMapOf("category" to "CREDITS"))

        @JvmField
        val ON_BOARD = PaymentParams(hashMapOf("category" to "ON_BOARD"))
    }
}

/**
 * The payment of a booking, under the name the payment options give it.
 */
typealias PaymentCategory = PaymentParams
