package io.ralbetia.ralbetia_android_design_system_module.puiedittext

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.view.ContextThemeWrapper
import androidx.appcompat.widget.AppCompatEditText
import io.ralbetia.ralbetia_android_design_system_module.R

/**
 * Form text input for a piece of user information; its action runs after each change of the text.
 */
class PUIEdittextInformation(context: Context, attributeSet: AttributeSet) :
    AppCompatEditText(ContextThemeWrapper(context, R.style.PUI_Edittext_Information), attributeSet) {

    /**
     * Run by the form's text watcher once the new text is stored.
     */
    var action: () -> Unit = {}
}
