/*
 * Holds a card's number, expiration, security code and optional name, and the three-argument
 * constructor leaves name null.
 */
package payment

data class PaymentCard (
    var number: String,
    var expiration: String,
    var securityCode: String,
    var name: String?
) {
    constructor(number: String, expiration: String, securityCode: String) : this(number, expiration, securityCode, null)
}
