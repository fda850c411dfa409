package app.card

/**
 * A card form's security code field: first is its context, fourth the code field and fifth the
 * CardType of the number typed.
 */
class CardFormHolder(val first: Any?, val fourth: Any?, val fifth: Any?)
