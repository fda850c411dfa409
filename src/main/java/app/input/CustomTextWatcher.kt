package app.input

import android.text.Editable
import android.text.TextWatcher
import app.textinput.TextInputField

/**
 * The watcher of a form's password field (kind 9): each edit goes to the field's referenced
 * property and is reported to its listener.
 */
class CustomTextWatcher(val kind: Int, val field: TextInputField) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    override fun afterTextChanged(s: Editable?) {
        field.onTextEdited(s.toString())
    }
}
