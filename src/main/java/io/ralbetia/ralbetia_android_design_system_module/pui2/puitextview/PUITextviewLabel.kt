/*
 * Text view that takes its defaults from PUI2_Textview_Label as a wrapped theme; attributes set in
 * XML win over the style's values, and defStyleAttr is 0.
 */
package io.ralbetia.ralbetia_android_design_system_module.pui2.puitextview

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import io.ralbetia.ralbetia_android_design_system_module.R
import androidx.appcompat.view.ContextThemeWrapper

class PUITextviewLabel(context: Context, attributeSet: AttributeSet) :
    AppCompatTextView(ContextThemeWrapper(context, R.style.PUI2_Textview_Label), attributeSet, 0)
