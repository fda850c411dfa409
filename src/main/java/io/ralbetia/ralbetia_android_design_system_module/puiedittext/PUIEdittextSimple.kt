package io.ralbetia.ralbetia_android_design_system_module.puiedittext

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.view.ContextThemeWrapper
import androidx.appcompat.widget.AppCompatEditText
import io.ralbetia.ralbetia_android_design_system_module.R

/**
 * Plain single-field text input (search fields).
 */
class PUIEdittextSimple(context: Context, attributeSet: AttributeSet) :
    AppCompatEditText(ContextThemeWrapper(context, R.style.PUI_Edittext_Simple), attributeSet)
