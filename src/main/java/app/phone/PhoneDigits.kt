package app.phone

/**
 * Phone number text helpers.
 */
object PhoneDigits {
    /** The digits of number, in order, without its formatting ("(555) 12" gives "55512"). */
    fun digitsOnly(number: String): String = number.filter { it.isDigit() }
}
