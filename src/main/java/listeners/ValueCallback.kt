package listeners

import app.ui.servers.ServerViewHolder
import compat.ColorStateListCompat
import io.ralbetia.padamvx.R
import app.util.AppUtils

/**
 * Runs one of several small actions chosen by kind on its target. Kind 5: the server of a
 * ServerViewHolder passed its health check, so it may be switched on.
 */
class ValueCallback(val kind: Int, val target: Any?) : () -> Unit {
    override fun invoke() {
        when (kind) {
            5 -> {
                val holder = target as ServerViewHolder
                holder.testButton.text = "OK"
                AppUtils.enable(holder.testButton)
                AppUtils.enable(holder.switchOnButton)
                holder.switchOnButton.backgroundTintList = ColorStateListCompat.getColorStateList(holder.view.context, R.color.main)
            }
        }
    }
}
