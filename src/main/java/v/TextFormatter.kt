package v

import android.view.View
import android.widget.TextView
import app.util.AppUtils

/**
 * Fills a "#VAR" template into a text view and hands back a view of the same layout.
 */
object TextFormatter {
    /**
     * Shows [template] with its placeholders replaced by [args] in [textView], then returns the
     * view [id] of [container] (often the same text view, for further styling).
     */
    fun formatInto(template: String, args: Array<*>, textView: TextView, container: View, id: Int): View {
        textView.text = AppUtils.formatWithVars(template, *args)
        return container.findViewById(id)
    }
}
