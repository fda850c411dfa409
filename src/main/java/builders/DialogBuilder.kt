package builders

import android.content.Context
import androidx.appcompat.app.AlertDialog
import app.ui2.DialogParams

/**
 * Alert dialog builder whose [params] (view, cancelable, title, message, icon) are applied when it
 * is shown.
 */
class DialogBuilder(context: Context) : AlertDialog.Builder(context) {
    val params: DialogParams = DialogParams()

    override fun show(): AlertDialog {
        val view = params.view
        if (view != null) {
            setView(view)
        } else if (params.viewLayoutResId != 0) {
            setView(params.viewLayoutResId)
        }
        setCancelable(params.cancelable)
        params.title?.let { setTitle(it) }
        params.message?.let { setMessage(it) }
        params.icon?.let { setIcon(it) }
        return super.show()
    }
}
