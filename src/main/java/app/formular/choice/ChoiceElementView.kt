package app.formular.choice

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import app.formular.FormularDelegate
import app.formular.FormularItem
import io.ralbetia.padamvx.R

/**
 * The view of a choice element of a form: a checkbox with the element's label and hint. Its
 * checked state is the item's isValid property; each change is written there and reported to
 * delegate.
 */
class ChoiceElementView(context: Context, container: ViewGroup, item: FormularItem, delegate: FormularDelegate) {
    val view: View = LayoutInflater.from(context).inflate(R.layout.view_choice_element, container, false)

    init {
        val checkBox = view.findViewById<CheckBox>(R.id.cb_choice_element)
        checkBox.text = item.texts?.label
        val hint = view.findViewById<TextView>(R.id.tv_choice_element_hint)
        hint.text = item.texts?.hint
        hint.visibility = if (item.texts?.hint.isNullOrEmpty()) View.GONE else View.VISIBLE
        checkBox.isChecked = item.isValid?.get() ?: false
        checkBox.setOnCheckedChangeListener { _, isChecked ->
            item.isValid?.set(isChecked)
            delegate.formularElementValueDidChange()
        }
    }
}
