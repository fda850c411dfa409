package io.ralbetia.ralbetia_android_design_system_module.pui2.puitextview

import O0.c_2
import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import attrs.PuiStyleables
import io.ralbetia.ralbetia_android_design_system_module.R
import m.e_2

class PUITextviewText(context: Context, set: AttributeSet?) :
    AppCompatTextView(e_2(context, R.style.PUI2_Textview_Text), set, 0) {

    init {
        if(set != null) {
            val array = this.context.obtainStyledAttributes(set, PuiStyleables.text, 0, 0)
            // Only a true flag overrides the color; false, absent or a null set keep the style's.
            if(array.getBoolean(0, false)) {
                setTextColor(c_2.a(this.context, R.color.pui2_cl_text_white))
            }
        }
    }
}
