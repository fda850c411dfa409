package listeners

import android.content.DialogInterface

/**
 * Dialog button listener shared by several screens; [kind] selects the action (3: close the
 * dialog, leaving [target] as it is).
 */
class IndexedClickListener(val kind: Int, val target: Any?) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        if (kind == 3) {
            dialog?.dismiss()
        }
    }
}
