/*
 * Outlined icon button: tints with pui2_color_primary_700, then, if enabled is false at
 * construction, sets a fixed drawable id as its tinted background.
 */
package io.ralbetia.ralbetia_android_design_system_module.pui2.puibutton

import android.content.Context
import android.util.AttributeSet
import io.ralbetia.ralbetia_android_design_system_module.R
import widget.ImageButtonWithTint

class PUIButtonIconOutlined(context:Context, attributeSet: AttributeSet): ImageButtonWithTint(context,attributeSet, 2131951940) {
    init {
            applyTint(R.color.pui2_color_primary_700)
        if (!enabled) {
          setTintedBackground(2131165898)
        }
    }
}
