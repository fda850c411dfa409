package app.ui.click

import android.content.Context
import android.view.ViewGroup
import android.widget.TextView
import app.proposition.CustomerResource

/**
 * The tag chip of a proposition card, drawn in the card's tag block: a caption (a string resource,
 * none when 0) in the given text and background colours.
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
        if (initialCaption != 0) {
            chip.setText(initialCaption)
            chip.setTextColor(initialTextColor)
            chip.setBackgroundColor(initialBackgroundColor)
            view.addView(chip)
        }
    }
}
