package io.ralbetia.ralbetia_android_design_system_module.puitextview

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.view.ContextThemeWrapper
import androidx.appcompat.widget.AppCompatTextView
import io.ralbetia.ralbetia_android_design_system_module.R

/**
 * Search field label that opens the search when tapped; shows a hint until set.
 */
class PUITextviewSearchType(context: Context, attributeSet: AttributeSet) :
    AppCompatTextView(ContextThemeWrapper(context, R.style.PUI_Textview_SearchType), attributeSet, 0)
