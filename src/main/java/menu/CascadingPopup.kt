// Stand-in for an appcompat internal that R8 merged into the app's code (a cascading menu popup,
// which the library keeps to itself); called members only. No job of the app reaches it.
package menu

import android.os.Handler
import java.util.ArrayList

/**
 * A popup showing a menu and its open submenus: [handler] runs its delayed submenu changes and
 * [showingMenus] holds the menus shown, outermost first.
 */
class CascadingPopup(val handler: Handler) {
    val showingMenus: ArrayList<PopupInfo> = ArrayList()
}
