// Stand-in for a card input view of the Stripe Android SDK (payment service, not rebuilt): a plain
// view, with only the members the app calls.
package com.stripe.android.view

import android.content.Context
import android.view.View
import android.widget.LinearLayout

/** The billing country field. */
class CountryTextInputLayout(context: Context) : LinearLayout(context) {
    companion object {
        fun q(layout: CountryTextInputLayout, view: View?, hasFocus: Boolean) {}
    }
}
