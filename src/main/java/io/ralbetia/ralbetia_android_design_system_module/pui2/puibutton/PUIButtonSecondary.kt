/*
 * Secondary button: uses the off background when disabled or disableButClickable at construction,
 * then always passes a fixed color resource to setAccessibleColor.
 */
package io.ralbetia.ralbetia_android_design_system_module.pui2.puibutton

import android.content.Context
import android.util.AttributeSet
import compat.ColorCompat
import io.ralbetia.ralbetia_android_design_system_module.R
import widget.StyledDisableButton

class PUIButtonSecondary(context:Context, attributeSet: AttributeSet): StyledDisableButton(context,attributeSet,
    2131951944
) {
    init {
        if (!isEnabled || disableButClickable) {
               setBackgroundResource(R.drawable.pui_button_primary_off)
        }
        setAccessibleColor(ColorCompat.getColor(this.context,2131034178))
    }
}
