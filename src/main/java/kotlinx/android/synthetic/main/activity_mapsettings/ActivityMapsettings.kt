package kotlinx.android.synthetic.main.activity_mapsettings

import android.app.Activity
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import io.ralbetia.padamvx.R

/**
 * The views of activity_mapsettings, found by id in an activity, as the Kotlin Android Extensions
 * plugin gave them.
 */
val Activity.tv_map_settings_title: TextView get() = findViewById(R.id.tv_map_settings_title)

val Activity.tv_nodes_title: TextView get() = findViewById(R.id.tv_nodes_title)

val Activity.map_settings_toggle: SwitchCompat get() = findViewById(R.id.map_settings_toggle)

val Activity.map_setting_confirm: Button get() = findViewById(R.id.map_setting_confirm)
