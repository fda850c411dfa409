// Stand-in for an appcompat dialog internal that R8 merged into the app's runnables; called
// members only. No job of the app reaches it.
package app.dialog

import android.app.Dialog

/**
 * Refreshes a dialog after its content changed.
 */
object AlertDialog2 {
    fun update(dialog: Dialog) {
        dialog.window?.decorView?.requestLayout()
    }
}
