package app.ui.click

import android.view.ViewTreeObserver
import androidx.recyclerview.widget.RecyclerView
import app.proposition.CustomerResource
import io.ralbetia.padamvx.R

/**
 * Waits for the propositions carousel's first layout, when its card holders exist, then shows the
 * proposition to start on, if any ([kind] 0, the only one), and stops listening.
 */
class MenuItemClickListener(val panel: RatingPanel, val kind: Int, val proposition: CustomerResource?) :
    ViewTreeObserver.OnGlobalLayoutListener {

    override fun onGlobalLayout() {
        panel.view.findViewById<RecyclerView>(R.id.rootPropositionRating).viewTreeObserver.removeOnGlobalLayoutListener(this)
        proposition?.let { panel.showProposition(it) }
    }
}
