package app.password

import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import androidx.core.content.ContextCompat
import app.textinput.PasswordInputField
import io.ralbetia.padamvx.R
import kotlin.jvm.internal.Ref

/**
 * The show/hide icon of a password field (kind 1): each tap flips shown and shows the password in
 * clear or masked, with the matching icon.
 */
class PasswordIconClickListener(val field: PasswordInputField, val kind: Int, val shown: Ref.BooleanRef) : View.OnClickListener {

    override fun onClick(v: View?) {
        shown.element = !shown.element
        if (shown.element) {
            field.setTransformationMethod(HideReturnsTransformationMethod.getInstance())
            field.setCustomIcon(ContextCompat.getDrawable(field.context, R.drawable.ic_password_hidden))
        } else {
            field.setTransformationMethod(PasswordTransformationMethod.getInstance())
            field.setCustomIcon(ContextCompat.getDrawable(field.context, R.drawable.ic_show_password))
        }
    }
}
