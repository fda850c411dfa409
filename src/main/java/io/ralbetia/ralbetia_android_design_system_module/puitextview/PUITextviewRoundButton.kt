package io.ralbetia.ralbetia_android_design_system_module.puitextview

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.view.ContextThemeWrapper
import androidx.appcompat.widget.AppCompatTextView
import io.ralbetia.ralbetia_android_design_system_module.R

/**
 * Round text button (stepper plus and minus); its style shows the disabled state.
 */
class PUITextviewRoundButton(context: Context, attributeSet: AttributeSet) :
    AppCompatTextView(ContextThemeWrapper(context, R.style.PUI_Textview_RoundButton), attributeSet, 0)
