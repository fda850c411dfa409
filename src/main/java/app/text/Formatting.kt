package app.text

import app.util.AppUtils

/**
 * An amount in the format of currencyCode, or without one as a whole number or with two decimals.
 */
fun formatAmount(amount: String, currencyCode: String?): String = AppUtils.formatPrice(amount, currencyCode)

/**
 * template with each "#VAR" placeholder replaced by the next value, in order.
 */
fun formatText(template: String, vararg values: String?): String = AppUtils.formatWithVars(template, *values)
