/*
 * Plain platform Button, not the AppCompat one, that takes its defaults from PUI_Button_Dropoff
 * applied as a theme through ContextThemeWrapper, with defStyleAttr 0.
 */
package io.ralbetia.ralbetia_android_design_system_module.puibutton

import android.content.Context
import android.util.AttributeSet
import android.widget.Button
import io.ralbetia.ralbetia_android_design_system_module.R
import androidx.appcompat.view.ContextThemeWrapper

class PUIButtonDropoff(context: Context, attributeSet: AttributeSet) :
        Button(
                ContextThemeWrapper(context, R.style.PUI_Button_Dropoff),
                attributeSet,
                0
        )
