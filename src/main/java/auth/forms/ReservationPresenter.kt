package auth.forms

/**
 * The screen behind the sign-in form: told when the form is submitted for another screen and when
 * "forgot password" is tapped.
 */
interface ReservationPresenter {
    fun onSubmitCredentials(formName: String, email: String, password: String)

    fun onSecondaryAction()
}
