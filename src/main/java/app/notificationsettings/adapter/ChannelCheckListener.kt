/*
 * Mirrors a channel toggle's new state into the holder's current Settings2: the key is written
 * into its "channels" JSON object, which is put back under the same name, and into its flags map.
 */
package app.notificationsettings.adapter

import android.widget.CompoundButton

class ChannelCheckListener(
    val holder: PreferenceGroupViewHolder,
    val channel: Map.Entry<String, Boolean>
) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        val copyPreference = holder.copyPreference
        val key = channel.key
        val channelsJsonObject = copyPreference.json.getJSONObject("channels")

        channelsJsonObject.put(key, isChecked)

        copyPreference.json.put("channels", channelsJsonObject)

        copyPreference.flags.put(key, isChecked)
    }
}
