package app.forms

import android.content.Context
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatEditText
import io.ralbetia.padamvx.R
import payment.SepaAccount

/**
 * The new bank account form: IBAN and account name fields, placed in the given container.
 */
class MultiRoleHandler(val context: Context, container: LinearLayout) {
    val ibanField = AppCompatEditText(context)
    val nameField = AppCompatEditText(context)

    init {
        ibanField.hint = context.getString(R.string.LABEL_IBAN)
        container.addView(ibanField)
        container.addView(nameField)
    }

    /**
     * The account entered: its name and its IBAN without spaces, upper-cased.
     */
    val target: SepaAccount
        get() = SepaAccount(nameField.text.toString().trim(), ibanField.text.toString().replace(" ", "").uppercase())
}
