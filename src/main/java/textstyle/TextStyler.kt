package textstyle

import android.widget.TextView
import androidx.core.content.ContextCompat

/**
 * Text styling helpers.
 */
object TextStyler {
    /** Gives textView the text colour of the colour resource colorRes. */
    fun setTextAppearance(textView: TextView, colorRes: Int) {
        textView.setTextColor(ContextCompat.getColor(textView.context, colorRes))
    }
}
