package app.ride

import app.rating.ConfirmButtonController

/**
 * Told by the ride-rating block whether its form can be sent: z when it can, F when it cannot yet.
 */
interface UserInputMethodManager : ConfirmButtonController {
    fun z()

    fun F()

    override fun enableConfirm() = z()

    override fun disableConfirm() = F()
}
