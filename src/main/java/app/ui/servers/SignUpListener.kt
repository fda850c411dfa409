package app.ui.servers

/**
 * Told how the sign-up / sign-in sheet ended.
 */
interface SignUpListener {
    fun onSignInCompleted()
    fun onSignUpCompleted()
    fun onDialogDismissed()
}
