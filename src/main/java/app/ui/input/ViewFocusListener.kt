/*
 * Mirrors focus for a phone number view. Kind 0 copies focus into the view's selected state, and
 * any other kind passes gained focus on to the number field.
 */
package app.ui.input

import app.dispatch.PhoneNumberView

import android.view.View
import android.widget.EditText
import io.ralbetia.padamvx.R

class ViewFocusListener(
    private val owner: PhoneNumberView,
    private val kind: Int
) : View.OnFocusChangeListener {
    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        if (kind == 0) {
            owner.view.isSelected = hasFocus
        } else {
            if (hasFocus) {
                owner.view.findViewById<EditText>(R.id.edt_phone_number).requestFocus()
            }
        }
    }
}
