// Stand-in for a card input view of the Stripe Android SDK (payment service, not rebuilt): a plain
// view, with only the members the app calls.
package com.stripe.android.view

import android.content.Context
import android.widget.LinearLayout

/** The card input on several lines; it keeps the text last typed. */
class CardMultilineWidget(context: Context) : LinearLayout(context) {
    var lastText = ""

    companion object {
        fun e(widget: CardMultilineWidget, text: String) {
            widget.lastText = text
        }
    }
}
