// Stand-in for an internal of the Stripe Android SDK (payment service, not rebuilt) that the app's
// shared dispatchers call; no served package holds it. Plain, with only the called members.
package com.stripe.android.view

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** The list of ways to add a payment method. */
class AddPaymentMethodListAdapter {
    companion object {
        fun a(adapter: AddPaymentMethodListAdapter, holder: RecyclerView.ViewHolder, view: View?) {}
    }
}
