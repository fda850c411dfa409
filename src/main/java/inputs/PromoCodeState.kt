package inputs

/**
 * Display state of the promo-code field; PUIPromoCodeField.setState styles it by ordinal.
 */
enum class PromoCodeState {
    /** Cleared field, close button hidden. */
    EMPTY,

    /** Text entered: focused border and close button. */
    VALIDATE,

    /** Rejected code: negative border and icon. */
    ERROR
}
