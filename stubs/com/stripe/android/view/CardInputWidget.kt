// Stand-in for a card input view of the Stripe Android SDK (payment service, not rebuilt): a plain
// view, with only the members the app calls.
package com.stripe.android.view

import android.content.Context
import android.widget.LinearLayout

/** The one-line card input; it keeps the text last typed. */
class CardInputWidget(context: Context) : LinearLayout(context) {
    var lastText = ""

    companion object {
        fun d(widget: CardInputWidget, text: String) {
            widget.lastText = text
        }
    }
}
