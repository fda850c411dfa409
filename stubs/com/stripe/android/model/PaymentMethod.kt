// Stand-in for the Stripe Android SDK (payment service, not rebuilt). Only the billing details the
// app builds are here.
package com.stripe.android.model

class PaymentMethod {
    /**
     * The payer's email and name sent with a new method.
     */
    class BillingDetails(val email: String?, val name: String?) {
        class Builder {
            private var email: String? = null
            private var name: String? = null

            fun setEmail(email: String?) = apply { this.email = email }

            fun setName(name: String?) = apply { this.name = name }

            fun build() = BillingDetails(email, name)
        }
    }
}
