// Stand-in for an androidx.core type that R8 merged into the app's code (an accessibility action's
// command); called members only. No job of the app reaches it.
package accessibility

import android.view.View

/**
 * An accessibility action on a view; true when it was performed.
 */
interface ViewCommand {
    fun perform(view: View): Boolean
}
