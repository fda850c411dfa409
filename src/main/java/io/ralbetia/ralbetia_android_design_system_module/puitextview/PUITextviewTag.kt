package io.ralbetia.ralbetia_android_design_system_module.puitextview

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import androidx.appcompat.view.ContextThemeWrapper
import androidx.appcompat.widget.AppCompatTextView
import io.ralbetia.ralbetia_android_design_system_module.R

/**
 * Tag: a short label on its own background, with an optional icon before the text.
 */
class PUITextviewTag(context: Context, attributeSet: AttributeSet) :
    AppCompatTextView(ContextThemeWrapper(context, R.style.PUI_Textview_Tag), attributeSet, 0) {

    private var icon: Drawable? = null

    fun getIcon(): Drawable? = icon

    /**
     * Shows the icon at the start of the text; null removes it.
     */
    fun setIcon(icon: Drawable?) {
        this.icon = icon
        setCompoundDrawablesRelativeWithIntrinsicBounds(icon, null, null, null)
    }
}
