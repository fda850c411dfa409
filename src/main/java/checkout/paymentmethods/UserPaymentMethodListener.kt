package checkout.paymentmethods

/**
 * Told of the user's choices about saved payment methods: the "save this method" switch and the
 * pick of another saved method.
 */
interface UserPaymentMethodListener {
    fun onSaveCheckedChanged(type: String?, isChecked: Boolean)

    fun trackPaymentMethodSelect(apiId: String?)
}
