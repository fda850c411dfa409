package app.model

/**
 * How a discount or promo code reduces a price: by a percentage or by subtracting an amount.
 */
enum class DiscountType(val value: String) {
    PERCENTAGE("PERCENTAGE"),
    SUBSTRACTION("SUBSTRACTION"),
}
