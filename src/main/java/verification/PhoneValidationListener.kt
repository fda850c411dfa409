package verification

/**
 * Told when the user has entered the validation code received by SMS.
 */
interface PhoneValidationListener {
    fun onCodeSubmitted(code: String)
}
