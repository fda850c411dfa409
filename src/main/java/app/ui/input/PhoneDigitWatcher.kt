/*
 * Keeps a digit box to one character, moves focus along a chain of boxes, and after every text
 * change reports whether all four boxes of the group are filled. All the work happens in
 * onTextChanged, and the other two callbacks are empty.
 */
package app.ui.input

import app.functions.Action
import app.forms.FormHolder

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText

class PhoneDigitWatcher(
    val firstField: EditText,
    val nextField: EditText?,
    val fieldGroup: FormHolder,
    onAllFilled: Action,
    onNotAllFilled: Action,
) : TextWatcher {
    val onAllFilled: Action = onAllFilled
    val onNotAllFilled: Action = onNotAllFilled

    override fun afterTextChanged(s: Editable?) {
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // Extra input keeps only its last character. For example, "47" becomes "7" in firstField,
        // with the cursor placed after it.
        if (s.toString().length > 1) {
            val text = s?.last().toString()
            firstField.setText(text)
            firstField.setSelection(1)
        }
        // A single character moves focus to nextField. When nextField is null, focus stays where
        // it is.
        if (s.toString().length == 1) {
            nextField?.requestFocus()
        }

        // One of the two callbacks runs on every change, so onNotAllFilled fires again on each
        // edit, deletions included, while any box is empty.
        if (fieldGroup.edt1.text.isNotEmpty() &&
            fieldGroup.edt2.text.isNotEmpty() &&
            fieldGroup.edt3.text.isNotEmpty() &&
            fieldGroup.edt4.text.isNotEmpty()
        ) {
            onAllFilled()
        } else {
            onNotAllFilled()
        }
    }
}
