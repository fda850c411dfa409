// Stand-in for a card input view of the Stripe Android SDK (payment service, not rebuilt): a plain
// view, with only the members the app calls.
package com.stripe.android.view

import android.content.Context
import android.view.View
import androidx.appcompat.widget.AppCompatEditText

/** A text field of the card form. */
open class StripeEditText(context: Context) : AppCompatEditText(context) {
    interface AfterTextChangedListener {
        fun onTextChanged(text: String)
    }

    companion object {
        fun b(editText: StripeEditText, view: View?, hasFocus: Boolean) {}
    }
}
