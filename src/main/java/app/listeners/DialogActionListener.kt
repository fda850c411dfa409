/*
 * Click handler: type 0 constructs v0_2 from the caller's holder as a Context; other types pass
 * the view's tag string to the caller's extra ActionHandler.
 */
package app.listeners

import android.content.Context
import android.view.View
import app.booking.ui2.RideUtil
import app.util2.AppUtils
import io.sentry.v0_2

class DialogActionListener(val caller: RideUtil, val type: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (this.type) {
            0 -> v0_2(caller.holder as Context)
            else -> (caller.extra as ActionHandler).handleAction(AppUtils.getTagString(v))
        }
    }
}
