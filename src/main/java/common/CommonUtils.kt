package common

import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.layout.HashUtils

/**
 * Small view and naming helpers of the ride screens.
 */
object CommonUtils {
    /** The analytics name of the screen with that code. */
    fun labelFor(code: Int): String = HashUtils.screenName(code)

    /**
     * Colours [textView] with the colour resource [colorRes], then returns the view [id] of
     * [container] for further styling.
     */
    fun applyResourceAndFind(container: View, colorRes: Int, textView: TextView, id: Int): View {
        textView.setTextColor(ContextCompat.getColor(container.context, colorRes))
        return container.findViewById(id)
    }
}
