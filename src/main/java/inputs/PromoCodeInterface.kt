package inputs

/**
 * Listener of the promo-code field: told of each change of the code and of its clearing.
 */
interface PromoCodeInterface {

    fun onTextChanged(text: CharSequence)

    fun onClear()
}
