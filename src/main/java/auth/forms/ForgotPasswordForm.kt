/*
 * Describes the forgot-password form as a single email item whose value is bound to email through
 * a property reference, so form code can read and write the field through that item. formItems
 * returns the same list built in init.
 */
package auth.forms

import android.content.Context
import app.formular.Formular
import app.formular.FormularItem
import io.ralbetia.padamvx.R

class ForgotPasswordForm(context: Context) : Formular {

    override val items: ArrayList<FormularItem>
    /**
     * Starts empty, and it is the value the forgot-password listener posts.
     */
    var email: String

    init {
        email = ""
        items = ArrayList()
        items.add(
            FormularItem(
                1,
                32,
                context.getString(R.string.PLACEHOLDER_EMAIL),
                null,
                ::email
            )
        )
    }

    override fun formItems(): ArrayList<FormularItem> {
        return items
    }
}
