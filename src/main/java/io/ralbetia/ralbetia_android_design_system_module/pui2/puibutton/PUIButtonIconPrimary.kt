/*
 * Primary icon button: it is tinted with a fixed color resource and gets the off background when
 * not enabled. It passes a fixed color to setAccessibleColor.
 */
package io.ralbetia.ralbetia_android_design_system_module.pui2.puibutton

import android.content.Context
import android.util.AttributeSet
import compat.ColorCompat
import io.ralbetia.ralbetia_android_design_system_module.R
import widget.ImageButtonWithTint

class PUIButtonIconPrimary(context:Context, attributeSet: AttributeSet): ImageButtonWithTint(context,attributeSet, 2131951941) {
    init {
            applyTint(2131034912)
        if (!enabled) {
            setTintedBackground(R.drawable.background_pui_button_icon_primary_off)
        }
        setAccessibleColor(ColorCompat.getColor(this.context,2131034178))
    }

    /**
     * Maps 0..1 to 0..255 by truncation, e.g. 0.5 gives 127; values outside that range are not
     * clamped.
     */
    fun setBackgroundAlpha(alpha: Float) {
        val intAlpha = (alpha * 255 / 1).toInt()
        background.alpha = intAlpha
    }

    /**
     * Takes a color resource id, which is resolved through ColorCompat, not a color value.
     */
    fun setIconTint(tintColor: Int) {
        drawable.setTint(ColorCompat.getColor(context,tintColor))
    }
}
