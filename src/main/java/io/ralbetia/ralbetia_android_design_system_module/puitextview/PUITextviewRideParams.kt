package io.ralbetia.ralbetia_android_design_system_module.puitextview

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.view.ContextThemeWrapper
import androidx.appcompat.widget.AppCompatTextView
import io.ralbetia.ralbetia_android_design_system_module.R

/**
 * Ride search parameters text (date, time).
 */
class PUITextviewRideParams(context: Context, attributeSet: AttributeSet) :
    AppCompatTextView(ContextThemeWrapper(context, R.style.PUI_Textview_RideParams), attributeSet, 0)
