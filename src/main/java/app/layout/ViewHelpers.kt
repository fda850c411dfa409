package app.layout

import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

/**
 * Small view helpers of the app's screens.
 */
object ViewHelpers {
    /** Gives textView the colour colorRes, then returns the view of root with the id viewId. */
    fun setTextColorAndFind(root: View, colorRes: Int, textView: TextView, viewId: Int): View {
        textView.setTextColor(ContextCompat.getColor(root.context, colorRes))
        return root.findViewById(viewId)
    }
}

/** The view with the given id in the fragment's view, or null before the view exists. */
fun Fragment.findCachedView(id: Int): View? = view?.findViewById(id)
