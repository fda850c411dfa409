package cardbrands

import io.ralbetia.padamvx.R

/**
 * Card brands as the payment backend names them (brandName), with the icon shown for each.
 */
enum class CardType(val brandName: String, val iconRes: Int) {
    VISA("visa", R.drawable.ic_credit_card),
    MASTERCARD("mastercard", R.drawable.ic_credit_card),
    AMEX("amex", R.drawable.ic_credit_card),
    DISCOVER("discover", R.drawable.ic_credit_card),
    DINERS("diners", R.drawable.ic_credit_card),
    JCB("jcb", R.drawable.ic_credit_card),
    UNIONPAY("unionpay", R.drawable.ic_credit_card),
    UNKNOWN("unknown", R.drawable.ic_credit_card)
}
