package app.payment

import app.logging.NetworkLogger

/**
 * The payment provider's gateway, logging its calls to the network log.
 */
class PaymentGateway {
    var networkLogger: NetworkLogger? = null
}
