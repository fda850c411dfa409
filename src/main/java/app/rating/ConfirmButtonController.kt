package app.rating

/**
 * A panel whose confirm button can be shown as disabled (while staying clickable) or enabled.
 */
interface ConfirmButtonController {
    fun disableConfirm()

    fun enableConfirm()
}
