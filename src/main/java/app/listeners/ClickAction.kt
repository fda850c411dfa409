// Stand-in for an app class R8 merged into the callbacks; called members only. No job of the app
// reaches the callback that builds it.
package app.listeners

import android.view.View

/**
 * A click listener bound to a target and a value; kind picks what a click does, and no kind is
 * known here, so a click does nothing.
 */
class ClickAction(val target: Any?, val value: Any?, val kind: Int) : View.OnClickListener {
    override fun onClick(view: View?) {}
}
