/*
 * Body text view themed with PUI2_Textview_Text that can switch to the white text colour through
 * one boolean XML attribute.
 */
package io.ralbetia.ralbetia_android_design_system_module.pui2.puitextview

import compat.ColorCompat
import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import attrs.PuiStyleables
import io.ralbetia.ralbetia_android_design_system_module.R
import androidx.appcompat.view.ContextThemeWrapper

class PUITextviewText(context: Context, set: AttributeSet?) :
    AppCompatTextView(ContextThemeWrapper(context, R.style.PUI2_Textview_Text), set, 0) {

    init {
        if(set != null) {
            val array = this.context.obtainStyledAttributes(set, PuiStyleables.text, 0, 0)
            // Only true changes the colour; false or a missing attribute keeps the style's colour,
            // unlike PUITextviewPopupTitle, which always sets one.
            if(array.getBoolean(0, false)) {
                setTextColor(ColorCompat.getColor(this.context, R.color.pui2_cl_text_white))
            }
            array.recycle()
        }
    }
}
