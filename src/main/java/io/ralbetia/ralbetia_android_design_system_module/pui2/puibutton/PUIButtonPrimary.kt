/*
 * Builds a primary button on StyledDisableButton. With attributes, it reads
 * pui2_button_background_color, falling back to a fixed color resource. It uses the off background
 * when the button is disabled or disableButClickable, then passes the color to setAccessibleColor.
 * Null attrs skip all of this.
 */
package io.ralbetia.ralbetia_android_design_system_module.pui2.puibutton

import android.content.Context
import android.util.AttributeSet
import compat.ColorCompat
import io.ralbetia.ralbetia_android_design_system_module.R
import widget.StyledDisableButton

open class PUIButtonPrimary : StyledDisableButton {

    constructor(context: Context, attrs: AttributeSet? = null) : super(
        context,
        attrs,
        2131951942
    ) {
        attrs?.let {
            val a =
                this.context.obtainStyledAttributes(it, R.styleable.PUIButton, 0, 0)
            val color = a.getColor(
                R.styleable.PUIButton_pui2_button_background_color,
                ColorCompat.getColor(this.context, 2131034178)
            )
            a.recycle()
            if (!isEnabled || disableButClickable) {
                setBackgroundResource(R.drawable.pui_button_primary_off)
            }
            setAccessibleColor(color)
        }
    }
}
