/*
 * Text view that takes its defaults from the PUI2_Textview_PageLink theme and underlines its text
 * from construction on.
 */
package io.ralbetia.ralbetia_android_design_system_module.pui2.puitextview

import android.content.Context
import android.graphics.Paint
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import io.ralbetia.ralbetia_android_design_system_module.R
import androidx.appcompat.view.ContextThemeWrapper

class PUITextviewPageLink(context: Context, attributeSet: AttributeSet) :
    AppCompatTextView(ContextThemeWrapper(context, R.style.PUI2_Textview_PageLink), attributeSet, 0) {
    init {
        // The OR keeps the existing paint flags, such as anti-aliasing, and only adds the
        // underline bit.
        paintFlags = paintFlags or Paint.UNDERLINE_TEXT_FLAG
    }
}
