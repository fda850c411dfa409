package widgets

import android.content.Context
import androidx.appcompat.widget.SwitchCompat

/**
 * An on/off switch for one notification channel (email, push or SMS) of a preference group.
 */
class ChannelToggleView(context: Context) : SwitchCompat(context)
