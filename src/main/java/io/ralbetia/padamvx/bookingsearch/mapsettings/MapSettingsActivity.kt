/*
 * Shows the map settings screen: onCreate inflates the layout once, and each onResume restyles the
 * titles, reloads the node display toggle from stored preferences and rewires the toggle and the
 * confirm button. A value changed elsewhere shows up when the screen returns to the front, because
 * the toggle is refreshed on every resume.
 */
package io.ralbetia.padamvx.bookingsearch.mapsettings

import android.content.SharedPreferences
import android.graphics.Typeface
import android.os.Bundle
import app.screen.BaseActivity
import clicks.MenuItemClickListener
import compat.ColorCompat
import config.PaymentConfigProvider
import io.ralbetia.padamvx.R
import kotlinx.android.synthetic.main.activity_mapsettings.*
import listeners.NodesDisplayToggleListener

class MapSettingsActivity : BaseActivity(3, false) {
    override val name = "Activity_MAP_SETTINGS"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mapsettings)
    }

    override fun onResume() {
        super.onResume()

        tv_map_settings_title.setTextColor(ColorCompat.getColor(this, R.color.blue_primary))
        tv_map_settings_title.typeface = Typeface.DEFAULT_BOLD
        tv_nodes_title.typeface = Typeface.DEFAULT_BOLD

        // Defaults to false when the key is absent. On the first resume no listener is attached
        // yet, so restoring the stored value does not report a change.
        map_settings_toggle.isChecked = (PaymentConfigProvider.getInstance().preferences as SharedPreferences)
            .getBoolean("app_user_map_settings_nodes_display", false)
        map_settings_toggle.setOnCheckedChangeListener(NodesDisplayToggleListener())

        map_setting_confirm.text = getString(R.string.confirm)

        map_setting_confirm.setOnClickListener(MenuItemClickListener(5, this))
    }

    companion object {
        const val DEFAULT_ID: Int = 0
    }
}
