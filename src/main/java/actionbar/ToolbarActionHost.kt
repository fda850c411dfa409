// Stand-in for an appcompat internal that R8 merged into the app's code (a toolbar action bar's item
// click listener); called members only. No job of the app reaches it.
package actionbar

import android.view.MenuItem
import android.view.Window
import androidx.appcompat.widget.Toolbar

/**
 * Hands a toolbar's item clicks to the window callback of [wrapper], as options-menu selections.
 */
class ToolbarActionHost(val wrapper: Wrapper) : Toolbar.OnMenuItemClickListener {
    override fun onMenuItemClick(item: MenuItem): Boolean = wrapper.windowCallback.onMenuItemSelected(0, item)

    /** The action bar around the toolbar: the window callback it reports to. */
    class Wrapper(val windowCallback: Window.Callback)
}
