package forms

import android.text.InputType
import app.formular.Formular
import app.formular.FormularItem

/**
 * A one-element form holding a name; hint is the element's label.
 */
class NameForm(hint: String) : Formular {
    var text: String = ""

    override val items = arrayListOf(
        FormularItem(1, InputType.TYPE_TEXT_FLAG_CAP_WORDS, hint, null, ::text)
    )
}
