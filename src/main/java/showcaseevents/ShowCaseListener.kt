package showcaseevents

import android.view.View

/**
 * Told when a showcase has inflated its custom view, to fill and place it.
 */
interface ShowCaseListener {
    fun onViewInflated(view: View)
}
