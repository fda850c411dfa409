/*
 * Applies a chosen tunnel type on the debug settings screen: type 0 clears tunnelIsPaid, and any
 * other type sets it. Either way the clicked view becomes selected and the opposite button is
 * deselected. Then updateTunnelButtons runs and the restart dialog is shown.
 */
package debugsettings

import android.view.View
import io.ralbetia.ralbetia_android_design_system_module.puitextview.PUITextviewSelectable
import io.ralbetia.padamvx.R
import io.ralbetia.padamvx.debug_settings.DebugSettingsActivity

class ToggleTypeAction(private val activity: DebugSettingsActivity, private val view: View, private val type: Int) : () -> Unit {

    override fun invoke() {
        when (type) {
            0 -> {

                // The flag is written before updateTunnelButtons and the restart dialog run.
                activity.tunnelIsPaid = false

                view.isSelected = true
                val dangerButton = activity.findViewById<PUITextviewSelectable>(R.id.debug_settings_tunnel_type_inactive)
                dangerButton.isSelected = false

                activity.updateTunnelButtons()
                DebugSettingsActivity.showRestartDialog(activity)

            }
            else -> {

                activity.tunnelIsPaid = true

                view.isSelected = true
                val activeButton = activity.findViewById<PUITextviewSelectable>(R.id.debug_settings_tunnel_type_active)
                activeButton.isSelected = false

                activity.updateTunnelButtons()

                DebugSettingsActivity.showRestartDialog(activity)

            }
        }
    }
}
