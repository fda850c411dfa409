package app.util

import androidx.fragment.app.Fragment
import app.util.AppUtils

/**
 * The error callback (message, code) of a request a fragment sends in the background (kind 15: the
 * home map's last bookings): the message is shown as a toast while the fragment is attached, and
 * the screen stays as it is.
 */
class FragmentErrorAction(val kind: Int, val fragment: Fragment) : (Any?, Any?) -> Unit {
    override fun invoke(message: Any?, code: Any?) {
        val context = fragment.context ?: return
        AppUtils.showToast(context, message as? String)
    }
}
