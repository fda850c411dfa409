/*
 * Serves two click behaviours picked by kind: 0 starts the stored intent from the context, and any
 * other value toggles password visibility on a PasswordInputField.
 */
package ui

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.util.Log
import android.view.View
import compat.DrawableUtils
import app.textinput.PasswordInputField
import kotlin.jvm.internal.Ref

class ActionClickListener(
    private val context: Any?,
    private val kind: Int,
    private val intent: Any?,
) : View.OnClickListener {

    override fun onClick(view: View?) {
        when (kind) {
            0 -> {
                // A missing target activity is only logged, so the click does nothing instead of
                // crashing.
                try {
                    (context as Context).startActivity(intent as Intent)
                } catch (e: ActivityNotFoundException) {
                    Log.e("DeferredLifecycleHelper", "Failed to start resolution intent", e)
                }
            }
            else -> {
                // Toggle password visibility
                val refObj = intent as Ref.BooleanRef
                // The flag lives in a shared Ref, so each click flips the value the next click
                // sees; true shows the text plainly and false masks it.
                refObj.element = !refObj.element
                val boolValue = refObj.element
                val v = context as PasswordInputField
                if (boolValue == true) {
                    v.setCustomIcon(DrawableUtils.getDrawable(v.context, 2131165714))
                    v.setTransformationMethod(HideReturnsTransformationMethod.getInstance())
                } else {
                    v.setCustomIcon(DrawableUtils.getDrawable(v.context, 2131165712))
                    v.setTransformationMethod(PasswordTransformationMethod.getInstance())
                }
                // Puts the cursor after the last character once the transformation has changed.
                v.inputField.setSelection(v.inputField.text.length)
            }
        }
    }
}
