/*
 * Title text view themed with PUI2_Textview_PopupTitle whose text colour comes from one boolean
 * XML attribute: true selects the white title colour, while false or absent selects the regular
 * title colour.
 */
package io.ralbetia.ralbetia_android_design_system_module.pui2.puitextview

import compat.ColorCompat
import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import attrs.PuiStyleables
import io.ralbetia.ralbetia_android_design_system_module.R
import androidx.appcompat.view.ContextThemeWrapper

class PUITextviewPopupTitle(context: Context, set: AttributeSet?) :
    AppCompatTextView(ContextThemeWrapper(context, R.style.PUI2_Textview_PopupTitle), set, 0) {

    init {
        // With a null AttributeSet, as when built in code, the colour from the theme is left as it
        // is.
        if(set != null) {
            val array = this.context.obtainStyledAttributes(set, PuiStyleables.popupTitle, 0, 0)
            if(array.getBoolean(0, false)) {
                setTextColor(ColorCompat.getColor(this.context, R.color.pui2_cl_text_title_white))
            } else {
                setTextColor(ColorCompat.getColor(this.context, R.color.pui2_cl_text_title))
            }
            // The TypedArray must be recycled only after its value has been read.
            array.recycle()
        }
    }
}
