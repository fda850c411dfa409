package actions

import android.app.Activity

/**
 * Action run on a screen's [activity] when a dialog button is pressed; kind 0 closes the screen.
 */
class ActivityAction(val activity: Activity, val kind: Int) : () -> Any? {
    override fun invoke(): Any? {
        if (kind == 0) {
            activity.finish()
        }
        return Unit
    }
}
