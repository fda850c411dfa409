package app.ui.click

import android.content.Context
import android.view.ViewGroup
import android.widget.TextView
import app.proposition.CustomerResource

/**
 * The tag chip of a proposition card, drawn in the card's tag block: a caption (a string resource)
 * in the given text and background colours. A value that names no string, such as the home map's
 * proposition index 0 or the seat counts the change-date screen hands on, draws no chip.
 */
class PropositionTagView(
    context: Context,
    view: ViewGroup,
    val proposition: CustomerResource,
    initialCaption: Int,
    initialTextColor: Int,
    initialBackgroundColor: Int
) {
    val chip = TextView(context)

    init {
        // A recycled card still holds the chip of its previous proposition.
        view.removeAllViews()
        val caption = context.resources.getText(initialCaption, null)
        if (caption != null) {
            chip.text = caption
            chip.setTextColor(initialTextColor)
            chip.setBackgroundColor(initialBackgroundColor)
            view.addView(chip)
        }
    }
}
