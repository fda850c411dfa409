package app.promo

import android.content.Context
import app.model.Ride
import app.model.RideRequest
import inputs.PromoCodeInterface
import io.ralbetia.ralbetia_android_design_system_module.pui.editText.PUIPromoCodeField

/**
 * Ties the checkout's promo-code field to its screen: the keyboard's done action checks the typed
 * code against each of [propositions] (search request to the ride chosen for it).
 */
class FormHolder(
    val context: Context,
    val velbeBexContext: Any,
    val propositions: HashMap<RideRequest, Ride>,
    val promoCodeField: PUIPromoCodeField
) : PromoCodeInterface {

    init {
        promoCodeField.promoCodeInterface = this
    }

    /** A code being typed is only checked once submitted. */
    override fun onTextChanged(text: CharSequence) {
    }

    /** The field restyles itself when cleared; an applied code is removed from the invoice instead. */
    override fun onClear() {
    }
}
