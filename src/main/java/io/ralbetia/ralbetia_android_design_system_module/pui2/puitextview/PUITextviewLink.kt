package io.ralbetia.ralbetia_android_design_system_module.pui2.puitextview

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import io.ralbetia.ralbetia_android_design_system_module.R
import androidx.appcompat.view.ContextThemeWrapper

class PUITextviewLink(context: Context, attributeSet: AttributeSet) :
    AppCompatTextView(ContextThemeWrapper(context, R.style.PUI2_Textview_Link), attributeSet, 0) {
    init {
        // Returning false passes every touch on, so click listeners and link spans still fire.
        setOnTouchListener { view, motionEvent ->
            false
        }
    }
}
