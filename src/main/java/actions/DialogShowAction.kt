package actions

import androidx.appcompat.app.AlertDialog

/**
 * Shows a dialog when run, as the start action of a task that another action ends. Kind 1 (the
 * ride screen's locating) shows dialog.
 */
class DialogShowAction(private val dialog: AlertDialog, private val kind: Int) : () -> Unit {
    override fun invoke() {
        if (kind == 1) dialog.show()
    }
}
