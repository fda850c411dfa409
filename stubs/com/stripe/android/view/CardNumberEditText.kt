// Stand-in for a card input view of the Stripe Android SDK (payment service, not rebuilt): a plain
// view, with only the members the app calls.
package com.stripe.android.view

import android.content.Context
import android.view.View

/** The card number field. */
class CardNumberEditText(context: Context) : StripeEditText(context) {
    companion object {
        fun c(supplier: Function0<*>): Any? = supplier.invoke()

        fun d(editText: CardNumberEditText, view: View?, hasFocus: Boolean) {}
    }
}
