/*
 * Builds a one-element form for an email address: its single item gets an email input type, the
 * email placeholder string and a reference to text.
 */
package forms

import android.content.Context
import android.text.InputType
import app.formular.Formular
import app.formular.FormularItem
import io.ralbetia.padamvx.R

/**
 * A one-element form holding an email address.
 */
class EmailForm(context: Context) : Formular {
    var text: String = ""

    override val items = arrayListOf(
        FormularItem(1, InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS, context.getString(R.string.PLACEHOLDER_EMAIL), null, ::text)
    )
}
