package app.model

/**
 * How a booking was paid, read from an invoice's "mode". The invoice screen labels the modes by
 * ordinal, so the order matters: ONBOARD (cash), CARD, ZERO (nothing to pay, no label), CREDIT,
 * PAYZONE (no label), PAYPAL.
 */
enum class PaymentMode(val value: String) {
    ONBOARD("ONBOARD"),
    CARD("CARD"),
    ZERO("ZERO"),
    CREDIT("CREDIT"),
    PAYZONE("PAYZONE"),
    PAYPAL("PAYPAL"),
}
