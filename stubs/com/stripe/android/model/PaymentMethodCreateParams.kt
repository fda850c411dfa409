// Stand-in for the Stripe Android SDK (payment service, not rebuilt).
package com.stripe.android.model

/**
 * A new payment method: a card or a SEPA debit account, with billing details and metadata.
 */
class PaymentMethodCreateParams private constructor(
    val card: Card?,
    val sepaDebit: SepaDebit?,
    val billingDetails: PaymentMethod.BillingDetails?,
    val metadata: Map<String, String>?
) {
    class Card(val number: String?, val expiryMonth: Int?, val expiryYear: Int?, val cvc: String?) {
        class Builder {
            private var number: String? = null
            private var expiryMonth: Int? = null
            private var expiryYear: Int? = null
            private var cvc: String? = null

            fun setNumber(number: String?) = apply { this.number = number }

            fun setExpiryMonth(expiryMonth: Int?) = apply { this.expiryMonth = expiryMonth }

            fun setExpiryYear(expiryYear: Int?) = apply { this.expiryYear = expiryYear }

            fun setCvc(cvc: String?) = apply { this.cvc = cvc }

            fun build() = Card(number, expiryMonth, expiryYear, cvc)
        }
    }

    class SepaDebit(val iban: String?)

    companion object {
        @JvmStatic
        fun create(card: Card, billingDetails: PaymentMethod.BillingDetails? = null, metadata: Map<String, String>? = null) =
            PaymentMethodCreateParams(card, null, billingDetails, metadata)

        @JvmStatic
        fun create(sepaDebit: SepaDebit, billingDetails: PaymentMethod.BillingDetails? = null, metadata: Map<String, String>? = null) =
            PaymentMethodCreateParams(null, sepaDebit, billingDetails, metadata)
    }
}
