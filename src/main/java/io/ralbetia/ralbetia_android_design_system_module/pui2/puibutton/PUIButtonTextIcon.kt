/*
 * Text button with an optional start icon. The off background is applied at construction only when
 * attributes exist and the button is disabled or disableButClickable.
 */
package io.ralbetia.ralbetia_android_design_system_module.pui2.puibutton

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import io.ralbetia.ralbetia_android_design_system_module.R
import widget.StyledDisableButton

class PUIButtonTextIcon(context: Context, attrs: AttributeSet?) :
    StyledDisableButton(
        context,
        attrs,
        2131951946
    ) {

    init {
        attrs?.let {
            if (!isEnabled || disableButClickable) {
                setBackgroundResource(R.drawable.pui_button_primary_off)
            }
        }
    }

    var startIcon: Drawable? = null
        set(value) {
            // Assigning null only stores null, and the icon already shown stays. A non-null value
            // goes to the left compound position at its intrinsic size.
            field = value
            value?.let {
                setCompoundDrawablesWithIntrinsicBounds(value, null, null, null)
            }
        }
}
