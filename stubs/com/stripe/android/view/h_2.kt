// Stand-in for an internal of the Stripe Android SDK (payment service, not rebuilt) that the app's
// shared dispatchers call; no served package holds it. Plain, with only the called members.
package com.stripe.android.view

import android.content.DialogInterface
import app.territory.TerritoryManager

/**
 * A dialog button listener. Kind 2, the deep link's "change territory" answer, selects the
 * territory named by key and then runs the routing.
 */
class h_2(val key: String, val kind: Int, val routing: () -> Any?) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        if (kind == 2) TerritoryManager.selectTerritory(key)
        routing.invoke()
    }
}
