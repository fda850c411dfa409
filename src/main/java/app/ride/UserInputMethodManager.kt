package app.ride

/**
 * Told by the ride-rating block whether its form can be sent: z when it can, F when it cannot yet.
 */
interface UserInputMethodManager {
    fun z()

    fun F()
}
