// Stand-in for an internal of the Stripe Android SDK (payment service, not rebuilt) that the app's
// shared dispatchers call; no served package holds it. Plain, with only the called members.
package com.stripe.android.view

import android.view.View

/** The list of shipping methods. */
class ShippingMethodAdapter {
    class ShippingMethodViewHolder

    companion object {
        fun a(adapter: ShippingMethodAdapter, holder: ShippingMethodViewHolder, view: View?) {}
    }
}
