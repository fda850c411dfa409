package app.sheet

import android.view.View
import androidx.customview.widget.ViewDragHelper
import app.jobs.DeferredAction

/**
 * Stand-in for SideSheetBehavior's private settling tracker: keeps stepping the sheet's drag helper
 * toward targetState, one posted step (DeferredAction's default kind) at a time.
 */
class SettleTracker(
    /** The sheet's SideSheetBehavior. */
    @JvmField val behavior: Any,
    /** The sheet view the steps are posted on. */
    @JvmField val view: View,
    /** The behavior's drag helper, which SideSheetBehavior keeps private. */
    @JvmField val dragHelper: ViewDragHelper?
) {
    /** Whether a step is posted and not yet run. */
    @JvmField var pending = false

    /** The state the sheet settles to. */
    @JvmField var targetState = 0

    /** Settles toward state, posting the next step unless one is already waiting. */
    fun continueSettling(state: Int) {
        targetState = state
        if (!pending) {
            view.post(DeferredAction(13, this))
            pending = true
        }
    }
}
