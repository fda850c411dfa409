package watchers

import android.text.Editable
import android.text.TextWatcher
import com.google.android.material.textfield.TextInputLayout
import io.ralbetia.padamvx.R
import io.ralbetia.padamvx.userinfo.reset_password.ResetPasswordActivity

/**
 * Watches the reset-password fields: kinds 0 and 1 re-check the confirm button, kind 2 clears
 * the new password's error and kind 3 the confirmation's.
 */
class FieldWatcher(val activity: ResetPasswordActivity, val kind: Int) : TextWatcher {

    override fun afterTextChanged(s: Editable?) {
        when (kind) {
            0, 1 -> activity.updateResetButton()
            2 -> activity.findViewById<TextInputLayout>(R.id.newPasswordTxtField).error = null
            else -> activity.findViewById<TextInputLayout>(R.id.confirmPasswordTxtField).error = null
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }
}
