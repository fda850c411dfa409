/*
 * Button themed with PUI_Button_Arrow that can show an up-arrow at its right edge. Construction
 * reads a flag and an icon colour from XML, tints the arrow when the flag is set, and places it
 * with pui_space padding.
 */
package io.ralbetia.ralbetia_android_design_system_module.puibutton

import compat.DrawableUtils
import compat.ColorCompat
import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatButton
import androidx.core.graphics.drawable.DrawableCompat
import attrs.PuiStyleables
import io.ralbetia.ralbetia_android_design_system_module.R
import androidx.appcompat.view.ContextThemeWrapper

class PUIButtonArrow(context: Context, attributeSet: AttributeSet?):
        AppCompatButton(ContextThemeWrapper(context, R.style.PUI_Button_Arrow), attributeSet, 0){

    /**
     * Stays null unless the XML flag asks for the arrow, which leaves the right drawable slot
     * empty.
     */
    private var arrowDrawable: Drawable? = null

    init {
        if(attributeSet != null) {
            val arr = this.context.obtainStyledAttributes(attributeSet, PuiStyleables.buttonArrow, 0, 0)
            // Index 1 of buttonArrow is the arrow flag; index 0 is the icon colour, which defaults
            // to pui2_cl_background.
            val showUpArrow = arr.getBoolean(1, false)
            val iconColor = arr.getColor(0, ColorCompat.getColor(this.context, R.color.pui2_cl_background))
            arr.recycle()

            if (showUpArrow) {
                val drawable = DrawableUtils.getDrawable(this.context, R.drawable.ic_up_arrow)!!
                ColorCompat.getColor(this.context, R.color.pui2_cl_background)
                // mutate gives this button its own drawable state, so tinting does not affect
                // other uses of ic_up_arrow; the iconColor tint below replaces this one.
                DrawableCompat.setTint(drawable.mutate(), ColorCompat.getColor(this.context, R.color.pui2_cl_background))
                arrowDrawable = drawable
                DrawableCompat.setTint(arrowDrawable!!, iconColor)
            }
            setCompoundDrawablesWithIntrinsicBounds(null, null, arrowDrawable, null)
            setCompoundDrawables(null, null, arrowDrawable, null)
            compoundDrawablePadding = this.context.resources.getDimensionPixelOffset(R.dimen.pui_space)
        }
    }
}
