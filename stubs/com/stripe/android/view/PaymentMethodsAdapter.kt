// Stand-in for an internal of the Stripe Android SDK (payment service, not rebuilt) that the app's
// shared dispatchers call; no served package holds it. Plain, with only the called members.
package com.stripe.android.view

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** The list of saved payment methods. */
class PaymentMethodsAdapter {
    class ViewHolder {
        class PaymentMethodViewHolder
    }

    companion object {
        fun b(adapter: PaymentMethodsAdapter, holder: RecyclerView.ViewHolder, view: View?) {}

        /** A long click is not handled. */
        fun e(adapter: PaymentMethodsAdapter, holder: ViewHolder.PaymentMethodViewHolder, view: View): Boolean = false
    }
}
