/*
 * Builds the three-element change-password form. Each element gets a password input type, a label
 * string from resources and a reference to one of the string properties below.
 */
package forms

import android.content.Context
import android.text.InputType
import app.formular.Formular
import app.formular.FormularItem
import io.ralbetia.padamvx.R

/**
 * The change-password form: the current password and the new one twice, each a masked text
 * element.
 */
class UserEditPasswordForm(context: Context) : Formular {
    var oldPassword: String = ""
    var newPassword: String = ""
    var newPasswordConfirmation: String = ""

    /**
     * The items run current, new, confirmation, each handed its matching property reference. All
     * three properties start as empty strings.
     */
    override val items = arrayListOf(
        FormularItem(1, InputType.TYPE_TEXT_VARIATION_PASSWORD, context.getString(R.string.title_password), null, ::oldPassword),
        FormularItem(1, InputType.TYPE_TEXT_VARIATION_PASSWORD, context.getString(R.string.new_password), null, ::newPassword),
        FormularItem(1, InputType.TYPE_TEXT_VARIATION_PASSWORD, context.getString(R.string.confirm_password), null, ::newPasswordConfirmation)
    )
}
