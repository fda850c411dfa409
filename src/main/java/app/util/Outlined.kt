package app.util

import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat

/**
 * Analytics names of the home map's screens and events, and a text colour helper. The code keeps
 * the real names hidden; these are neutral names built from their numbers.
 */
object Outlined {

    fun screenName(id: Int): String = "Screen_$id"

    fun eventName(id: Int): String = "Event_$id"

    /**
     * Colours textView with the colour resource colorRes, then returns the view with id in root.
     */
    fun applyTextColor(root: View, colorRes: Int, textView: TextView?, id: Int): View? {
        textView?.setTextColor(ContextCompat.getColor(root.context, colorRes))
        return root.findViewById(id)
    }
}
