package app.card

/**
 * The card brands told apart by the length of their security code: AMEX has 4 digits, the others 3.
 */
enum class CardType {
    VISA,
    MASTERCARD,
    DISCOVER,
    AMEX,
    OTHER
}
