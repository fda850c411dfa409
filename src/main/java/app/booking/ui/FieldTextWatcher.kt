package app.booking.ui

import android.text.Editable
import android.text.TextWatcher
import com.google.android.material.textfield.TextInputLayout
import io.ralbetia.padamvx.R
import io.ralbetia.padamvx.userinfo.account.edituserinfo.EditUserInfoActivity

/**
 * Watches one field of the profile form (kind 0 email, 1 first name, 2 last name) and clears the
 * error shown on it once the user edits it.
 */
class FieldTextWatcher(val activity: EditUserInfoActivity, val kind: Int) : TextWatcher {

    override fun afterTextChanged(s: Editable?) {
        val field = when (kind) {
            0 -> R.id.emailfield
            1 -> R.id.firstnamefield
            else -> R.id.lastnamefield
        }
        activity.findViewById<TextInputLayout>(field).error = null
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }
}
