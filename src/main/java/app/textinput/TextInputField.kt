package app.textinput

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import io.ralbetia.padamvx.R
import kotlin.reflect.KMutableProperty0

/**
 * A labelled text field of a form. Each edit is written to reference, then valueChangeListener is
 * called. view is the field's whole view (label, input and error line).
 */
open class TextInputField(
    val context: Context,
    attrs: AttributeSet?,
    var valueChangeListener: () -> Unit
) {
    val mView: View = LayoutInflater.from(context).inflate(R.layout.view_text_input_field, null, false)
    val view: View get() = mView
    val inputField: EditText = mView.findViewById(R.id.edt_text_input)

    private var textWatcher: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }

        override fun afterTextChanged(s: Editable?) {
            onTextEdited(s.toString())
        }
    }

    init {
        // Inflated without a parent, so the field is given its full width here.
        mView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        inputField.addTextChangedListener(textWatcher)
    }

    var hint: String?
        get() = mView.findViewById<TextView>(R.id.tv_text_input_label).text?.toString()
        set(value) {
            mView.findViewById<TextView>(R.id.tv_text_input_label).text = value
            inputField.hint = value
        }

    /**
     * The property the field edits; setting it shows the property's current value.
     */
    var reference: KMutableProperty0<*>? = null
        set(value) {
            field = value
            inputField.setText(value?.get()?.toString() ?: "")
        }

    /**
     * Stores text in the referenced property and reports the change.
     */
    @Suppress("UNCHECKED_CAST")
    fun onTextEdited(text: String) {
        (reference as KMutableProperty0<String>?)?.set(text)
        valueChangeListener()
    }

    /**
     * Replaces the field's own watcher.
     */
    fun setCustomTextWatcher(watcher: TextWatcher) {
        inputField.removeTextChangedListener(textWatcher)
        textWatcher = watcher
        inputField.addTextChangedListener(watcher)
    }
}
