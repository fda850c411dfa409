package app.ui.events

/**
 * The host of the sign-up form, told once the account is created (the captcha answer accepted).
 */
interface CaptchaController {
    fun onCaptchaVerified()

    /** The form's "sign in" link: the user has an account and wants the sign-in form instead. */
    fun showCaptchaDialog()
}
