/*
 * AppCompat button that takes its defaults from the PUI_Button_Secondary theme; with defStyleAttr
 * 0, XML attributes override the style's values.
 */
package io.ralbetia.ralbetia_android_design_system_module.puibutton

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatButton
import io.ralbetia.ralbetia_android_design_system_module.R
import androidx.appcompat.view.ContextThemeWrapper

class PUIButtonSecondary(context: Context, attributeSet: AttributeSet):
        AppCompatButton(ContextThemeWrapper(context, R.style.PUI_Button_Secondary), attributeSet, 0)
