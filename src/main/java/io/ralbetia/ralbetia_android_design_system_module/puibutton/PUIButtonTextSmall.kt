package io.ralbetia.ralbetia_android_design_system_module.puibutton

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatButton
import io.ralbetia.ralbetia_android_design_system_module.R
import m.e_2

/**
 * Needs a non-null AttributeSet, so only the XML inflation constructor exists.
 */
class PUIButtonTextSmall(context: Context, attributeSet: AttributeSet):
        AppCompatButton(e_2(context, R.style.PUI_Button_Text_Small), attributeSet, 0)
