/*
 * Outlined secondary button: when disabled or disableButClickable at construction, it switches to
 * the outlined off background and the outlined text color. Otherwise it keeps the superclass look.
 */
package io.ralbetia.ralbetia_android_design_system_module.pui2.puibutton

import android.content.Context
import android.util.AttributeSet
import compat.ColorCompat
import io.ralbetia.ralbetia_android_design_system_module.R
import widget.StyledDisableButton

class PUIButtonSecondaryOutlined (context:Context, attributeSet: AttributeSet):StyledDisableButton(context,attributeSet,2131951945) {
    init {
        if (!isEnabled || disableButClickable) {
          setBackgroundResource(R.drawable.pui_button_primary_off_outlined)
            setTextColor(
                ColorCompat.getColor(
                    this.context,
                    R.color.pui_button_outlined_text_color_ld
                )
            )
        }

    }
}
