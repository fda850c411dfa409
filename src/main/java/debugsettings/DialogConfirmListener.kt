/*
 * Runs an optional callback when a dialog button is clicked, ignoring the dialog and the button
 * index. Types 0 to 2 require a non-null callback and throw on null, while every other type skips
 * a null one.
 */
package debugsettings

import android.content.DialogInterface

class DialogConfirmListener(private val callback: (() -> Any?)?, private val type: Int) : DialogInterface.OnClickListener {

    override fun onClick(di: DialogInterface, i: Int) {
        when (type) {
            0 -> callback!!.invoke()
            1 -> callback!!.invoke()
            2 -> callback!!.invoke()
            3 -> {
                if (callback != null) {
                    callback()
                }
            }
            else -> {
                if (callback != null) {
                    callback()
                }
            }
        }
    }
}
