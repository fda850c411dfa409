/*
 * Builds a one-item consent form: a checkbox bound to marketOptIn through a property reference,
 * labelled with the territory's opt-in message.
 */
package app.booking.ui

import android.content.Context
import app.territory.TerritoryManager
import format.fill
import labels.FieldTexts
import app.text.StringUtils
import app.formular.Formular
import app.formular.FormularItem
import java.util.ArrayList

class ConsentItemsProvider(context: Context) : Formular {
    var marketOptIn: Boolean = false

    override val items = ArrayList<FormularItem>()

    init {
        // A configured message that has content is used as it stands; otherwise the label comes
        // from a string resource filled in with a fixed name.
        val operator = if (StringUtils.hasContent(TerritoryManager.config.userProfile.opt_in_market_message)) {
            TerritoryManager.config.userProfile.opt_in_market_message!!
        } else {
            context.getString(2131886681).fill("Example Transit")
        }

        val checkboxHandler = this::marketOptIn

        val marketOptInHint = context.getString(2131886445)
        val texts = FieldTexts()
        texts.label = operator
        texts.description = null
        texts.placeholder = null
        texts.hint = marketOptInHint
        items.add(FormularItem(2, null, null, texts, null, checkboxHandler))
    }

    override fun formItems(): ArrayList<FormularItem> = items
}
