// Stand-in for a card input view of the Stripe Android SDK (payment service, not rebuilt): a plain
// view, with only the members the app calls.
package com.stripe.android.view

import android.content.Context
import android.view.View

/** The card expiry field. */
class ExpiryDateEditText(context: Context) : StripeEditText(context) {
    companion object {
        fun c(editText: ExpiryDateEditText, view: View?, hasFocus: Boolean) {}
    }
}
