package credentials

/**
 * The host of the sign-in form, told once the user is signed in.
 */
interface SignInCallbacks {
    fun onPrimaryAction()
}
