package io.ralbetia.ralbetia_android_design_system_module.pui.editText

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import androidx.appcompat.widget.AppCompatEditText
import inputs.BackEventInterface

class PUIEditTextWithBackEvent(context: Context, attrs: AttributeSet?) :
    AppCompatEditText(context, attrs) {

    /**
     * Every key, back included, goes through dispatchKeyEvent. Its result is what this method
     * reports to the input method.
     */
    override fun onKeyPreIme(keyCode: Int, event: KeyEvent?): Boolean {
        if (event?.keyCode == KeyEvent.KEYCODE_BACK) {
            // The action of the back key is read, no handler is called
            event.action
        }
        // Returning true here stops the input method from seeing the key.
        return dispatchKeyEvent(event)
    }

    fun setOnBackEventInterface(backEventInterface: BackEventInterface) {
        // The given interface is not kept
    }
}
