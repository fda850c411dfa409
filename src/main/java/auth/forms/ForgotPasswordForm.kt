package auth.forms

import android.content.Context
import forms.FieldItem
import forms.ItemSource
import io.ralbetia.padamvx.R

class ForgotPasswordForm(context: Context) : ItemSource {

    val items: ArrayList<FieldItem>
    var email: String

    init {
        email = ""
        items = ArrayList()
        items.add(
            FieldItem(
                1,
                32,
                context.getString(R.string.PLACEHOLDER_EMAIL),
                null,
                ::email
            )
        )
    }

    override fun formItems(): ArrayList<FieldItem> {
        return items
    }
}
