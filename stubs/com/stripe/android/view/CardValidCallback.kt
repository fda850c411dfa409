// Stand-in for a card input view of the Stripe Android SDK (payment service, not rebuilt): a plain
// view, with only the members the app calls.
package com.stripe.android.view

/** Told whether the card entered is complete, and which fields are not. */
interface CardValidCallback {
    enum class Fields { Number, Expiry, Cvc, Postal }

    fun onInputChanged(isValid: Boolean, invalidFields: Set<Fields>)
}
