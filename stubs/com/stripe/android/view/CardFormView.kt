// Stand-in for a card input view of the Stripe Android SDK (payment service, not rebuilt): a plain
// view, with only the members the app calls.
package com.stripe.android.view

import android.content.Context
import android.view.View
import android.widget.LinearLayout

/** The card form. */
class CardFormView(context: Context) : LinearLayout(context) {
    companion object {
        fun d(form: CardFormView, view: View?, hasFocus: Boolean) {}
    }
}
