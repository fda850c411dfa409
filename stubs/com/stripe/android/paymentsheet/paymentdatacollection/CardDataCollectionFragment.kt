// Stand-in for an internal of the Stripe Android SDK (payment service, not rebuilt) that the app's
// shared dispatchers call; no served package holds it. Plain, with only the called members.
package com.stripe.android.paymentsheet.paymentdatacollection

import android.widget.CompoundButton
import com.stripe.android.view.CardValidCallback

/** The payment sheet's card form; it keeps what it was told. */
class CardDataCollectionFragment {
    var saveChecked = false
    var cardValid = false

    companion object {
        fun W(fragment: CardDataCollectionFragment, button: CompoundButton?, isChecked: Boolean) {
            fragment.saveChecked = isChecked
        }

        fun a0(fragment: CardDataCollectionFragment, isValid: Boolean, invalidFields: Set<CardValidCallback.Fields>) {
            fragment.cardValid = isValid
        }
    }
}
