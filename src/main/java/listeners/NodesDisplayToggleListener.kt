package listeners

import android.widget.CompoundButton
import config.PaymentConfigProvider

/**
 * Stores the "show stops on the map" switch in the preference app_user_map_settings_nodes_display.
 */
class NodesDisplayToggleListener : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        PaymentConfigProvider.getInstance().preferences.edit()
            .putBoolean("app_user_map_settings_nodes_display", isChecked)
            .apply()
    }
}
